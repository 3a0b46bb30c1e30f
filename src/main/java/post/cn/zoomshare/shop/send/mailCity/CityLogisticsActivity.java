/*
 * Shows a paged, filterable list of same-city orders loaded with Volley, and lets the user accept,
 * cancel, photograph and print them on a Bluetooth printer. The filter values are activity fields.
 * Every filter change clears localSendList, resets nuber to 1 and calls requestLocalSendList,
 * whose callback fills the list and sets the empty view and the refresh layout's no-more-data
 * state. Accepting always ends in orderReceiving: either straight after a confirm dialog, or, when
 * the stored takeOrderImageSwitch flag is on, after a photo has been taken or picked and its URL
 * obtained. Printing walks mPrintList one order at a time, with getPrintAllData fetching data, a
 * worker thread driving PrinterHelper, and the UI thread chaining the next index while
 * bluetoothConnectFlag stays true.
 */
package post.cn.zoomshare.shop.send.mailCity;

import android.Manifest;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import post.cn.zoomshare.dialog.ShowPickDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.dialog.WheelViewDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.shop.send.mail.TakePhoneMailActivity;
import post.cn.zoomshare.util.ImageUtils;
import post.cn.zoomshare.util.ImageViewUtils;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 同城物流
 */
public class CityLogisticsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_blu;
    private LinearLayout img_back;
    private TextView title;
    private TextView tvTip;
    private TextView tv_order_state, tv_order_query, tv_send_type;
    private ImageView iv_order_state, iv_order_query;
    private ImageView iv_send_type;
    /**
     * Service helper re-fetched from BaseApplication.gatService() before each request; its methods
     * build the parameter maps that VolleyRequest posts.
     */
    private Get2Api server;
    private ShowPickDialog showPickDialog;
    /**
     * Last gallery image after rotation and compression; it is held only until its base64 form has
     * been built for uploadimg.
     */
    private Bitmap outStockBitmap;
    private Context mcontext;
    private SmartRefreshLayout mSwipeLayout;
    private int sendStatusType = -1;
    /**
     * Page index sent to selectLocalSendList, starting at 1. Refresh and every filter change reset
     * it to 1, and load-more increments it before the request. A failed load steps it back, so the
     * next load-more asks for the same page again.
     */
    private int nuber = 1;
    private RecyclerView recycleView;
    /**
     * True while the current load came from pull-to-refresh or a reset, false for load-more.
     * clearRefreshUi reads it to close the matching indicator.
     */
    private boolean isxia = true;
    private LinearLayout layout_empty, ll_all_select;
    private LinearLayout ll_message_tip;//消息通知
    private ImageView iv_all_select;
    private TextView tv_print_order;
    private TextView tv_sure;

    private LinearLayout ll_order_state, ll_send_type, ll_order_query;

    /**
     * Created once in initData and handed to the adapter; this class only clears it or appends to
     * it and then calls notifyDataSetChanged, and never assigns a new list to the field.
     */
    private List<LocalSendBean.DataEntity.LocalSendListEntity> localSendList;
    private CityLogisticsListAdapter logisticsListAdapter;

    /**
     * Current query values; an empty string means that filter is not applied. stateStr and typeStr
     * keep the label last chosen in each wheel, so the wheel can reopen on it, and they start as
     * 全部 to match the empty sendStatus and isSchedule.
     */
    private String startTime = "", endTime = "", keyWord = "", sendStatus = "", sendType = "", stateStr = "全部", isSchedule = "";
    private String typeStr = "全部", waybillNo = "", senderName = "", senderPhone = "", printStatus = "";
    /**
     * Labels for the order-state wheel. onClick maps each label's text to a sendStatus code, so
     * this list sets only the display order.
     */
    private List<String> mOrderStateList;
    /**
     * Labels for the send-type wheel; onClick maps each label's text to an isSchedule value.
     */
    private List<String> mSendTypeList;
    /**
     * 打印机相关
     */
    public static BluetoothDevice btDev;
    public static BluetoothSocket btSocket;
    public static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    public BluetoothAdapter adapter;
    private InputStream inputStream;
    /**
     * Snapshot of the rows that were selected when printing was confirmed. getPrintAllData steps
     * through it by index and shows progress as position/size, so it must not change while a batch
     * runs.
     */
    private List<LocalSendBean.DataEntity.LocalSendListEntity> mPrintList = new ArrayList<>();
    /**
     * In this class set true only after connectBlue opens the port. The disconnect and adapter-off
     * broadcasts clear it, as does a print call that returns -1. Printing will not start or go on
     * to the next order while it is false.
     */
    public boolean bluetoothConnectFlag = false;
    private BluetoothAdapter myBluetoothAdapter = null;
    private BluetoothChooseDialog bluetoothChooseDialog;
    /**
     * Latest print worker thread; each order in a batch gets a new one, and onDestroy interrupts
     * the one held here.
     */
    private Thread threadBitmap;
    /**
     * Checked at the start of each print worker; onDestroy clears it, so a worker that has not yet
     * reached the check returns without printing.
     */
    private boolean isThreadFlag = true;

    /**
     * Request code for BluetoothSelectActivity; its result brings the address and name extras that
     * connectBlue uses.
     */
    private int REQUEST_BLUTE = 22;
    /**
     * Request code for the system image picker opened from the photo-accept dialog.
     */
    private final static int PHOTO_REQUEST_GALLERY = 2222;
    /**
     * Request code for TakePhoneMailActivity; onActivityResult expects resultCode 1 together with
     * url and id extras.
     */
    private static final int RQUEST_CODE_TAKE_PHONE = 1111;
    private boolean isPrintExpressSheet = false;

    /**
     * Confirm dialog shared by the batch-accept and photo-accept flows. Each flow first checks
     * whether it is showing and, if so, returns or skips, so repeated callbacks do not stack
     * dialogs.
     */
    private TowCommomDialog commomDialog;

    /**
     * Messages 1001 and 1002 handled here reload page 1; the print worker posts 1001 after the
     * last text label of a batch.
     */
    MyHandler mHandler = new MyHandler(this);
    /**
     * Order id saved when the gallery is opened, because the picked-image result carries only the
     * image; the confirm dialog in uploadimg accepts this order.
     */
    private String currentSendId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initUI binds the views, initData builds the adapter and sends the
        // first load, and initEvent then attaches listeners to that adapter, so initEvent cannot
        // come before initData.
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_city_logistics);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        initUI();
        initData();
        initEvent();
        // Pairs with the unregister call in onDestroy; without it onEventCityDetailChange would
        // not receive CityDetailEvent.
        EventBus.getDefault().register(this);
        // The receiver stays registered until onDestroy calls unRegisterBlueListener.
        registerBlueListener();

        // mcontext is assigned only after the first request has been sent; it is read later, in
        // the Bluetooth click handler, to start the picker and read print_device.
        mcontext = this;
    }

    private void initUI() {
        ll_blu = findViewById(R.id.ll_blu);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        tvTip = (TextView) findViewById(R.id.tv_message);
        ll_order_state = (LinearLayout) findViewById(R.id.ll_order_state);
        tv_order_state = (TextView) findViewById(R.id.tv_order_state);
        iv_order_state = (ImageView) findViewById(R.id.iv_order_state);
        ll_send_type = (LinearLayout) findViewById(R.id.ll_send_type);
        tv_send_type = (TextView) findViewById(R.id.tv_send_type);
        iv_send_type = (ImageView) findViewById(R.id.iv_send_type);
        ll_order_query = (LinearLayout) findViewById(R.id.ll_order_query);
        tv_order_query = (TextView) findViewById(R.id.tv_order_query);
        iv_order_query = (ImageView) findViewById(R.id.iv_order_query);
        ll_message_tip = (LinearLayout) findViewById(R.id.ll_message_tip);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        ll_all_select = (LinearLayout) findViewById(R.id.ll_all_select);
        iv_all_select = (ImageView) findViewById(R.id.iv_all_select);
        tv_print_order = (TextView) findViewById(R.id.tv_print_order);
        tv_sure = (TextView) findViewById(R.id.tv_sure);

        // Pull-down restarts at page 1 and pull-up asks for the next page; both load without the
        // blocking dialog, because the layout shows its own indicator.
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isxia = true;
                nuber = 1;
                // The empty view is hidden up front; the response handler shows it again if the
                // list is still empty after page 1 arrives.
                layout_empty.setVisibility(View.GONE);
                requestLocalSendList(false);
            }
        });

        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // nuber is raised before the request. requestLocalSendList lowers it again on
                // error, or on a non-zero code while rows are shown. Example: at nuber 2 a pull-up
                // makes it 3; a failed load brings it back to 2.
                isxia = false;
                nuber++;
                requestLocalSendList(false);
            }
        });
    }

    private void initData() {
        // Builds the wheel labels and the adapter, then sends the first load with the loading
        // dialog shown.
        title.setText("同城订单");
        mOrderStateList = new ArrayList<>();
        // The order here only affects the display: the sendStatus codes come from the label text
        // in onClick, so moving a label does not change the code it sends.
        mOrderStateList.add("待接单");
        mOrderStateList.add("已接单");
        mOrderStateList.add("全部");
        mOrderStateList.add("运输中");
        mOrderStateList.add("已投放");
        mOrderStateList.add("已签收");
        mOrderStateList.add("已取消");
        mSendTypeList = new ArrayList<>();
        mSendTypeList.add("驿站取件");
        mSendTypeList.add("全部");
        mSendTypeList.add("驿站寄件");
        localSendList = new ArrayList<>();
        // Each row uses item_city_send_mail; the adapter reports row taps and per-row actions back
        // through the listeners set in initEvent.
        logisticsListAdapter = new CityLogisticsListAdapter(this, localSendList, R.layout.item_city_send_mail);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(logisticsListAdapter);
        tvTip.requestFocus();
        requestLocalSendList(true);

        // The tip follows the stored takeOrderImageSwitch flag; getStoreSetting later rewrites
        // both the flag and this view from the server's settings.
        if (SpUtils.getBooolean(getApplication(), "takeOrderImageSwitch", false)) {
            ll_message_tip.setVisibility(View.VISIBLE);
        } else {
            ll_message_tip.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        // This activity's onClick handles the header, the three filter buttons, select-all, print,
        // Bluetooth and batch accept, dispatching on the view id.
        img_back.setOnClickListener(this);
        ll_all_select.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_print_order.setOnClickListener(this);
        ll_blu.setOnClickListener(this);
        ll_order_state.setOnClickListener(this);
        ll_send_type.setOnClickListener(this);
        ll_order_query.setOnClickListener(this);
        logisticsListAdapter.setOnItemActionListener(new CityLogisticsListAdapter.OnItemActionListener() {
            @Override
            public void selectOrder(int position) {
                // Recomputes isAllSelect after a row toggle by counting only rows whose
                // getSendStatus is "1". Example: three such rows with two selected gives 2 against
                // 3, so isAllSelect is false; rows in other states neither count nor block.
                int selectCount = 0, allCount = 0;
                for (int i = 0; i < localSendList.size(); i++) {
                    if ("1".equals(localSendList.get(i).getSendStatus())) {
                        allCount++;
                        if (localSendList.get(i).isSelect()) {
                            selectCount++;
                        }
                    }
                }
                // With a non-empty list and no row in status "1", both counts are 0 and
                // isAllSelect becomes true; an empty list gives false.
                if (localSendList.size() > 0 && selectCount == allCount) {
                    isAllSelect = true;
                } else {
                    isAllSelect = false;
                }
            }

            @Override
            public void receiveOrder(int position) {
                // When takeOrderImageSwitch is on, accepting needs a photo: after camera and
                // storage permission the pick dialog offers the gallery or TakePhoneMailActivity,
                // and the accept request is sent later from onActivityResult or uploadimg. When it
                // is off, a confirm dialog sends this row's id straight to orderReceiving with no
                // image.
                if (SpUtils.getBooolean(getApplication(), "takeOrderImageSwitch", false)) {
                    MPermissionUtils.requestPermissionsResult(CityLogisticsActivity.this, 1, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            showPickDialog = new ShowPickDialog(context);
                            showPickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
                                @Override
                                public void choosePhone() {
                                    // Saved before leaving, because the gallery result only
                                    // returns an image; uploadimg reads this id when its dialog is
                                    // confirmed.
                                    currentSendId = localSendList.get(position).getSendId();
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setType("image/*");
                                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                                    showPickDialog.dismiss();
                                }

                                @Override
                                public void pickPhone() {
                                    MPermissionUtils.requestPermissionsResult(CityLogisticsActivity.this, 1, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
                                        @Override
                                        public void onPermissionGranted() {
                                            Intent intent = new Intent(CityLogisticsActivity.this, TakePhoneMailActivity.class);
                                            // The id goes to the camera screen, and
                                            // onActivityResult reads it back from the id extra, so
                                            // this path does not use currentSendId.
                                            intent.putExtra("id", localSendList.get(position).getSendId());
                                            startActivityForResult(intent, RQUEST_CODE_TAKE_PHONE);
                                        }

                                        @Override
                                        public void onPermissionDenied() {
                                            showToast("缺少拍照权限，请在设置中开启权限");
                                            // Opens this app's page in system settings with
                                            // request code 1, the same code onActivityResult
                                            // checks before reloading.
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                                            startActivityForResult(intent, 1);
                                        }
                                    });
                                }
                            });
                            showPickDialog.show();
                        }

                        @Override
                        public void onPermissionDenied() {
                            showToast("缺少拍照权限，请在设置中开启权限");
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(intent, 1);
                        }
                    });
                } else {
                    CommomDialog commomDialog = new CommomDialog(CityLogisticsActivity.this, false, R.style.dialog, "接单成功后请及时联系寄件人进行付款", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // The server takes a JSON array of ids even for one order, so the
                                // single id is wrapped in a list and serialised by Gson.
                                List<String> ids = new ArrayList<>();
                                ids.add(localSendList.get(position).getSendId());
                                // The empty image argument means orderReceiving leaves
                                // takeOrderImage out of the request.
                                orderReceiving(BaseApplication.mGson.toJson(ids), "");
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("重要提醒").setPositiveButton("确认").setPositiveButtonColor(getResources().getColor(R.color.blue_2)).setNegativeButton("取消");
                    commomDialog.show();
                }
            }

            @Override
            public void cancelOrder(int position) {
                // Cancelling goes through a confirm dialog; requestCancelSendInfo reloads page 1
                // when the server reports success.
                CommomDialog commomDialog = new CommomDialog(CityLogisticsActivity.this, false, R.style.dialog, "请确认是否取消该订单？                    「线上支付：取消成功后将原路返回」", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            requestCancelSendInfo(localSendList.get(position).getSendId());
                            dialog.dismiss();
                        }
                    }
                }).setTitle("重要提醒").setPositiveButton("确认").setPositiveButtonColor(getResources().getColor(R.color.blue_2)).setNegativeButton("取消");
                commomDialog.show();
            }

        });
        logisticsListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The detail screen receives only the sendId; changes made there come back through
                // CityDetailEvent, which reloads this list.
                LocalSendBean.DataEntity.LocalSendListEntity localSendListBean = localSendList.get(position);
                Intent intent = new Intent(CityLogisticsActivity.this, CityLogisicsDetailsActivity.class);
                intent.putExtra("sendId", localSendListBean.getSendId());
                startActivity(intent);

            }
        });
    }

    /**
     * Select-all state, flipped by ll_all_select and recomputed by selectOrder after each row
     * toggle.
     */
    private boolean isAllSelect;

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Filter dialogs store new values and reload from
        // page 1, select-all toggles rows, the print and Bluetooth paths check location permission
        // and the adapter first, and tv_sure fetches store settings before a batch accept.
        int i = v.getId();
        if (i == R.id.ll_order_query) {
            // The dialog returns all six query values at once, and setData below prefills it with
            // the current ones, so reopening shows the active query.
            BottomQueryCitySaleOrderDialog dialog = new BottomQueryCitySaleOrderDialog(this, new BottomQueryCitySaleOrderDialog.OnDialogClickListener() {
                @Override
                public void sure(String startTime, String endTime, String senderName, String senderTel, String waybillNo, String printStatus) {
                    // The query button turns red when any of the six values is non-empty, and
                    // black only when all six are empty.
                    if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime) && TextUtils.isEmpty(senderName) && TextUtils.isEmpty(senderTel) && TextUtils.isEmpty(waybillNo) && TextUtils.isEmpty(printStatus)) {
                        updateQueryBtn(false);
                    } else {
                        updateQueryBtn(true);
                    }
                    CityLogisticsActivity.this.startTime = startTime;
                    CityLogisticsActivity.this.endTime = endTime;
                    CityLogisticsActivity.this.waybillNo = waybillNo;
                    CityLogisticsActivity.this.senderPhone = senderTel;
                    CityLogisticsActivity.this.senderName = senderName;
                    CityLogisticsActivity.this.printStatus = printStatus;
                    // The list is cleared now, and again in the callback because nuber is 1, so
                    // rows from the old query do not stay on screen while the new one runs.
                    localSendList.clear();
                    logisticsListAdapter.notifyDataSetChanged();
                    isxia = true;
                    nuber = 1;
                    requestLocalSendList(true);
                }
            });
            dialog.setData(startTime, endTime, senderName, senderPhone, waybillNo, printStatus);
            dialog.show();
        } else if (i == R.id.img_back) {
            finish();
        } else if (i == R.id.ll_order_state) {
            WheelViewDialog wheelViewDialog = new WheelViewDialog(this, mOrderStateList);
            wheelViewDialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                @Override
                public void wheelViewSelect(String provinceName) {
                    // Each label sets the sendStatus code from the server's numbering listed in
                    // requestLocalSendList and keeps the label for reopening; 全部 clears the filter
                    // and turns the button black. A label matching none of these leaves both
                    // fields as they were but still reloads.
                    if ("全部".equals(provinceName)) {
                        updateOrderStateBtn(false);
                        sendStatus = "";
                        stateStr = "全部";
                    } else if ("待接单".equals(provinceName)) {
                        updateOrderStateBtn(true);
                        sendStatus = "0";
                        stateStr = "待接单";
                    } else if ("已接单".equals(provinceName)) {
                        updateOrderStateBtn(true);
                        sendStatus = "1";
                        stateStr = "已接单";
                    } else if ("运输中".equals(provinceName)) {
                        updateOrderStateBtn(true);
                        sendStatus = "2";
                        stateStr = "运输中";
                    } else if ("已投放".equals(provinceName)) {
                        updateOrderStateBtn(true);
                        sendStatus = "3";
                        stateStr = "已投放";
                    } else if ("已签收".equals(provinceName)) {
                        updateOrderStateBtn(true);
                        sendStatus = "4";
                        stateStr = "已签收";
                    } else if ("已取消".equals(provinceName)) {
                        updateOrderStateBtn(true);
                        sendStatus = "5";
                        stateStr = "已取消";
                    }
                    localSendList.clear();
                    logisticsListAdapter.notifyDataSetChanged();
                    isxia = true;
                    nuber = 1;
                    requestLocalSendList(true);
                }
            });
            wheelViewDialog.show();
            // Called after show with the remembered label, so the wheel opens on the current
            // choice.
            wheelViewDialog.setSelectItem(stateStr);
        } else if (i == R.id.ll_send_type) {
            WheelViewDialog wheelViewDialog = new WheelViewDialog(this, mSendTypeList);
            wheelViewDialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                @Override
                public void wheelViewSelect(String provinceName) {
                    // 驿站取件 sends isSchedule 2, 驿站寄件 sends 1, and 全部 sends an empty value, which
                    // turns the filter off.
                    if ("全部".equals(provinceName)) {
                        updateOrderTypeBtn(false);
                        isSchedule = "";
                        typeStr = "全部";
                    } else if ("驿站取件".equals(provinceName)) {
                        updateOrderTypeBtn(true);
                        isSchedule = "2";
                        typeStr = "驿站取件";
                    } else if ("驿站寄件".equals(provinceName)) {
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
        } else if (i == R.id.ll_all_select) {
            // Toggles the selection of every row except those whose getPostSendStatus is 5, the
            // cancelled state; cancelled rows keep the selection they already had.
            isAllSelect = !isAllSelect;
            if (isAllSelect) {
                for (int i1 = 0; i1 < localSendList.size(); i1++) {
                    if (localSendList.get(i1).getPostSendStatus() != 5)//不是已取消的状态
                        localSendList.get(i1).setSelect(true);
                }
                // The icon tracks the new isAllSelect value; notifyDataSetChanged below redraws
                // the row checkboxes.
                iv_all_select.setImageResource(R.drawable.icon_item_select);
            } else {
                for (int i1 = 0; i1 < localSendList.size(); i1++) {
                    if (localSendList.get(i1).getPostSendStatus() != 5)//不是已取消的状态
                        localSendList.get(i1).setSelect(false);
                }
                iv_all_select.setImageResource(R.drawable.icon_item_unselect);
            }
            logisticsListAdapter.notifyDataSetChanged();
        } else if (i == R.id.tv_print_order) {
            // Location permission, an adapter, an enabled adapter and a connected printer are
            // checked in turn; the first failing check shows a message or the enable-Bluetooth
            // screen and stops.
            MPermissionUtils.requestPermissionsResult(CityLogisticsActivity.this, 1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new MPermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // 设备是否有蓝牙
                    if (myBluetoothAdapter == null) {
                        Toast.makeText(CityLogisticsActivity.this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // 打开蓝牙
                    if (!myBluetoothAdapter.isEnabled()) {
                        // The enable request is started without waiting for its result, so the
                        // user has to tap print again once Bluetooth is on.
                        Intent turnOnBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivity(turnOnBTIntent);
                        return;
                    }
                    if (!bluetoothConnectFlag) {
                        showToast("蓝牙未连接，请点击蓝牙图标进行连接");
                        return;
                    }
                    // On confirm, mPrintList is rebuilt from the rows selected at that moment and
                    // printing starts at index 0; getPrintAllData then chains through the rest by
                    // itself.
                    new TowCommomDialog(context, "请确认是否打印已选订单（仅打印已生成单号的订单）？", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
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
                                    // Later orders are reached only by chaining from the first, so
                                    // an empty first id means nothing in the batch is printed.
                                    if (!TextUtils.isEmpty(mPrintList.get(0).getSendId())) {
                                        getPrintAllData(mPrintList.get(0).getSendId(), 0);//全部打印
                                    }
                                }
                                isPrintExpressSheet = false;
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setPositiveButton("确认").setPositiveButtonColor("#3388FF").show();

                }

                @Override
                public void onPermissionDenied() {
                    Toast.makeText(CityLogisticsActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                }
            });

        } else if (i == R.id.ll_blu) {//打开蓝牙设置
            // Same adapter checks as printing, then BluetoothSelectActivity is opened; its result
            // arrives under REQUEST_BLUTE and goes to connectBlue. A showing bluetoothChooseDialog
            // stops a second picker from opening.
            MPermissionUtils.requestPermissionsResult(CityLogisticsActivity.this, 1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new MPermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // 设备是否有蓝牙
                    if (myBluetoothAdapter == null) {
                        Toast.makeText(CityLogisticsActivity.this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // 打开蓝牙
                    if (!myBluetoothAdapter.isEnabled()) {
                        Intent turnOnBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivity(turnOnBTIntent);
                        return;
                    }
                    if (bluetoothChooseDialog != null && bluetoothChooseDialog.isShowing()) {
                        return;
                    }
                    String blueName = SpUtils.getString(mcontext, "print_device", "");
                    if (!TextUtils.isEmpty(blueName)) {
                        Intent intent = new Intent(mcontext, BluetoothSelectActivity.class);
                        startActivityForResult(intent, REQUEST_BLUTE);
                    } else {
                        Intent intent = new Intent(mcontext, BluetoothSelectActivity.class);
                        startActivityForResult(intent, REQUEST_BLUTE);
                    }
                }

                @Override
                public void onPermissionDenied() {
                    Toast.makeText(CityLogisticsActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                }
            });

        } else if (i == R.id.tv_sure) {//接单
            // Settings are fetched first, so the batch step sees the latest takeOrderImageSwitch
            // before it chooses between refusing and accepting.
            getStoreSetting();
        }
    }


    /**
     * 同城物流取件列表
     */
    private void requestLocalSendList(boolean isShow) {
        // Loads page nuber with every current filter; isShow only controls the blocking dialog.
        // The response handler makes all list changes, so callers set nuber and isxia before
        // calling.
        if (isShow) {
            showLoadingDialog("正在加载....");
        }
        server = BaseApplication.gatService();
        //0-待接单 1已接单 2运输中 3已投放 4已签收  5已取消
        Map<String, String> params = server.selectLocalSendList(SpUtils.getString(getApplication(), "userId", null), nuber + "", 10 + "", startTime, endTime, keyWord, sendStatus, isSchedule, waybillNo, senderName, senderPhone);
        // printStatus is not part of the map that selectLocalSendList builds, so it is added
        // separately.
        params.put("printStatus", printStatus);
        // The tag selectLocalSendList lets onDestroy cancel list loads still in flight.
        VolleyRequest.requestPost(getApplication(), IPAPI.SELECTLOCALSENDLIST, "selectLocalSendList", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // Both indicators are closed before parsing, so a parse failure below still leaves
                // the screen idle.
                clearRefreshUi();
                dismissLoadingDialog();
                // Page 1 replaces the list and later pages append. Example: a refresh with 25 rows
                // shown clears them, then adds the up to 10 rows returned.
                if (nuber == 1) {
                    localSendList.clear();
                    logisticsListAdapter.notifyDataSetChanged();
                }
                if (!TextUtils.isEmpty(result)) {
                    try {
                        LocalSendBean localSendBean = BaseApplication.mGson.fromJson(result, LocalSendBean.class);
                        if (localSendBean != null) {
                            if (localSendBean.getCode() == 0) {
                                List<LocalSendBean.DataEntity.LocalSendListEntity> localSendListBeans = localSendBean.getData().getLocalSendList();
                                if (localSendListBeans!=null&&localSendListBeans.size()>0)
                                    localSendList.addAll(localSendListBeans);
                                // The empty view depends on the total rows held, not only on this
                                // page, so an empty page 3 leaves the rows of pages 1 and 2
                                // visible.
                                if (localSendList != null && localSendList.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                } else {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                }
                                logisticsListAdapter.notifyDataSetChanged();
                                // A full page of 10 or more rows keeps load-more enabled; fewer
                                // means the last page was reached. Example: 7 rows on page 3 turns
                                // load-more off.
                                if (localSendListBeans != null && localSendListBeans.size() >= 10) {
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            } else {
                                // With rows already shown, the failed page is stepped back so a
                                // retry asks for it again; with none, the empty view is shown.
                                showToast(localSendBean.getMessage());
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
                // nuber never goes below 1; a failed refresh keeps page 1 and leaves the rows
                // already shown as they are.
                if (nuber > 1) {
                    nuber--;
                }
                clearRefreshUi();
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void requestCancelSendInfo(String sendId) {
        // Sends the user id and sendId, with the other three arguments empty; on code 0 it reloads
        // page 1 without the blocking dialog.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.updateSendInfo(SpUtils.getString(getApplication(), "userId", null), sendId, "", "", "");
        VolleyRequest.requestPost(getApplication(), IPAPI.CITYCANCELORDER, "citycancelorder", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        BaseBean baseBean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                        if (baseBean != null) {
                            if (baseBean.getCode() == 0) {
                                showToast("取消订单成功");
                                // Only nuber is reset; the list is cleared when the page 1
                                // response arrives.
                                nuber = 1;
                                requestLocalSendList(false);
                            } else {
                                String mss = baseBean.getMessage();
                                showToast(mss);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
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
     * 接单
     */

    public void orderReceiving(String sendIds, String takeOrderImage) {
        // Posts the JSON array of ids and, only when it is non-empty, the image URL as
        // takeOrderImage.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<>();
        params.put("sendIds", sendIds);
        if (!TextUtils.isEmpty(takeOrderImage)) {
            params.put("takeOrderImage", takeOrderImage);
        }
        params.put("userId", SpUtils.getString(getApplication(), "userId", ""));
        VolleyRequest.requestPost(getApplication(), IPAPI.CITYORDERRECEIVING, "CITYORDERRECEIVING", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        JSONObject idstr = new JSONObject(result);
                        // The code is read as a string and compared with "0"; a missing code
                        // throws a JSONException, which is caught and printed, so no reload
                        // happens then.
                        if (idstr.getString("code").equals("0")) {
                            Toast.makeText(getApplication(), "订单接单成功！", Toast.LENGTH_SHORT).show();
                            nuber = 1;
                            requestLocalSendList(false);
                        } else {
                            // A non-zero code also reloads page 1, so the list shows what the
                            // server actually changed.
                            String msg = idstr.getString("message");
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            nuber = 1;
                            requestLocalSendList(false);
                        }
                    } catch (Exception e) {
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

    /**
     * 查询账户设置
     */
    public void getStoreSetting() {
        // Fetches the account settings and stores three switches in SpUtils, where 0 from the
        // server means on, then runs the batch accept with the freshly stored
        // takeOrderImageSwitch. The batch step also runs when the result is null or fails to
        // parse, and then uses whatever flag value was stored before.
        server = BaseApplication.gatService();
        Map<String, String> params = server.inquirehomepagecount(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSTORESETTING, "getstoresetting", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        final HomeMailBean homeMailBean = BaseApplication.mGson.fromJson(result, HomeMailBean.class);
                        if (homeMailBean.getCode() == 0) {
                            // Each switch stores true for 0 and false otherwise; e.g.
                            // getTakeOrderImage() of 0 stores true and shows the photo tip.
                            if (homeMailBean.getData().getRealName() == 0) {
                                SpUtils.setBooolean(getApplication(), "realNameSwitch", true);
                            } else {
                                SpUtils.setBooolean(getApplication(), "realNameSwitch", false);
                            }
                            if (homeMailBean.getData().getTakeOrderImage() == 0) {
                                SpUtils.setBooolean(getApplication(), "takeOrderImageSwitch", true);
                                ll_message_tip.setVisibility(View.VISIBLE);
                            } else {
                                SpUtils.setBooolean(getApplication(), "takeOrderImageSwitch", false);
                                ll_message_tip.setVisibility(View.GONE);
                            }
                            if (homeMailBean.getData().getOnlinePayment() == 0) {
                                SpUtils.setBooolean(getApplication(), "onlinePayment", true);//线上支付
                            } else {
                                SpUtils.setBooolean(getApplication(), "onlinePayment", false);
                            }

                        } else {
                            String msg = homeMailBean.getMessage();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
                // Photo-required mode has no batch path; accepts then go one row at a time through
                // receiveOrder.
                if (SpUtils.getBooolean(getApplication(), "takeOrderImageSwitch", false)) {
                    showToast("批量接单不可使用");
                } else {
                    //选中快递
                    final List<String> ids = new ArrayList<>();
                    for (int i = 0; i < localSendList.size(); i++) {
                        if (localSendList.get(i).isSelect()) {
                            ids.add(localSendList.get(i).getSendId());
                        }
                    }
                    if (ids.size() == 0) {
                        showToast("请选择要接单的包裹");
                        return;
                    }
                    // If the shared dialog is already up, this call adds no second one.
                    if (commomDialog != null && commomDialog.isShowing()) {
                        return;
                    }
                    commomDialog = new TowCommomDialog(context, R.style.dialog, "请优先确认是否已收款？", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                orderReceiving(BaseApplication.mGson.toJson(ids), "");
                                dialog.dismiss();
                            }
                        }
                    });
                    commomDialog.setTitle("重要提醒");
                    commomDialog.show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles four results: request 1 with result 1 reloads; the camera screen returns url and
        // id for an accept; the gallery returns an image that is rotated, compressed,
        // base64-encoded and uploaded; the printer picker returns an address to connect to.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            requestLocalSendList(false);
        } else if (resultCode == 1 && requestCode == RQUEST_CODE_TAKE_PHONE) {//拍照回来
            // url is the image address sent as takeOrderImage, and id is the order that
            // TakePhoneMailActivity was opened for.
            final String url = data.getExtras().getString("url");
            final String id = data.getExtras().getString("id");

            // If a dialog is already showing, this result is dropped.
            if (commomDialog != null && commomDialog.isShowing()) {

            } else {
                commomDialog = new TowCommomDialog(context, R.style.dialog, "接单成功后请及时联系寄件人进行付款", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            List<String> ids = new ArrayList<>();
                            ids.add(id);
                            orderReceiving(BaseApplication.mGson.toJson(ids), url);
                            dialog.dismiss();
                        }
                    }
                });
                commomDialog.setTitle("重要提醒");
                commomDialog.setPositiveButtonColor("#3388FF");
                commomDialog.show();
            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {//相册
            if (data != null) {
                Uri selectedImage = data.getData();
                try {
                    // The file path is used only to read the picture's rotation angle; the bitmap
                    // itself is loaded from the Uri and turned by that angle.
                    String filePath = ImageUtils.getPath(context, selectedImage);
                    int angle = ImageUtils.readPictureDegree(filePath);
                    outStockBitmap = ImageUtils.returnRotatePhoto(context, selectedImage, angle);
                    if (outStockBitmap != null) {
                        outStockBitmap = ImageViewUtils.compressImage800(outStockBitmap);
                        String base64Code = ScreenUtils.Bitmapisconvertedtoabytestream(outStockBitmap);
                        // The prefix makes the upload a data URI of the form
                        // data:image/jpg;base64, followed by the encoded image.
                        String base = "data:image/jpg;base64,";
                        uploadimg(base + base64Code);
                    } else {
                        // A bitmap that could not be loaded still leads to an upload, with an
                        // empty string.
                        uploadimg("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQUEST_BLUTE && resultCode == 1) {
            // Both extras come from BluetoothSelectActivity; an empty address skips the connect.
            String address = data.getExtras().getString("address");
            String bdname = data.getExtras().getString("name");
            if (!TextUtils.isEmpty(address)) {
                connectBlue(address, bdname);
            }
        }
    }

    public void uploadimg(final String baseimg) {
        // Uploads the data-URI image and, when the server returns a non-empty fileUrl, asks to
        // confirm accepting currentSendId with that URL.
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> params = server.updateOperationImage(baseimg, SpUtils.getString(getApplication(), "userId", ""));
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATEOPERATIONIMAGE, "updateOperationImage", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        JSONObject idstr = new JSONObject(result);
                        if (idstr.getString("code").equals("0")) {
                            JSONObject data = idstr.getJSONObject("data");
                            // fileUrl becomes the takeOrderImage value that orderReceiving sends.
                            String scanImg = data.getString("fileUrl");
                            if (!TextUtils.isEmpty(scanImg)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (commomDialog != null && commomDialog.isShowing()) {

                                        } else {
                                            commomDialog = new TowCommomDialog(context, R.style.dialog, "接单成功后请及时联系寄件人进行付款", new TowCommomDialog.OnCloseListener() {
                                                @Override
                                                public void onClick(Dialog dialog, boolean confirm) {
                                                    if (confirm) {
                                                        List<String> ids = new ArrayList<>();
                                                        ids.add(currentSendId);
                                                        // currentSendId is read when confirm is tapped, not
                                                        // when the upload finished, so it is the id of the
                                                        // last row that opened the gallery.
                                                        orderReceiving(BaseApplication.mGson.toJson(ids), scanImg);
                                                        dialog.dismiss();
                                                    }
                                                }
                                            });
                                            commomDialog.setTitle("重要提醒");
                                            commomDialog.setPositiveButtonColor("#3388FF");
                                            commomDialog.show();
                                        }
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("图片上传失败");
                                    }
                                });
                            }
                        } else {
                            final String msg = idstr.getString("message");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(final VolleyError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                        dismissLoadingDialog();
                    }
                });
            }
        });
    }

    //Handler消息处理
    public boolean handleMessage(Message msg) {
        // Called on the main thread through MyHandler; 1001 and 1002 both reload page 1, and
        // MyHandler ignores the return value.
        switch (msg.what) {
            case 1001:
            case 1002:
                nuber = 1;
                requestLocalSendList(false);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep a finished
     * activity alive; messages that arrive after it has been collected are dropped.
     */
    private static class MyHandler extends Handler {
        //持有弱引用HandlerActivity,GC回收时会被回收掉.
        WeakReference<CityLogisticsActivity> mActivityReference;

        MyHandler(CityLogisticsActivity activity) {
            // Created with this activity's main-thread Looper because the field initialiser runs
            // when the activity is constructed on the main thread.
            mActivityReference = new WeakReference<CityLogisticsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final CityLogisticsActivity srtLogisticsActivity = mActivityReference.get();
            if (srtLogisticsActivity != null) {
                srtLogisticsActivity.handleMessage(msg);
            }
        }
    }

    /**
     * 清空下拉加载
     */
    private void clearRefreshUi() {
        // isxia picks which indicator to close, so the pull-down or pull-up indicator that started
        // this load is the one that stops.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    /**
     * 更新查询按钮的颜色
     */
    public void updateOrderStateBtn(boolean isHasData) {
        // Red text and arrow mark an active filter; black text and the plain arrow mark none.
        if (isHasData) {
            tv_order_state.setTextColor(Color.parseColor("#F5222D"));
            iv_order_state.setImageResource(R.drawable.icon_arrow_down_query_red);
        } else {
            tv_order_state.setTextColor(Color.parseColor("#000000"));
            iv_order_state.setImageResource(R.drawable.icon_arrow_down_query);
        }
    }

    /**
     * 更新查询按钮的颜色
     */
    public void updateOrderTypeBtn(boolean isHasData) {
        // Same colouring rule as updateOrderStateBtn, applied to the send-type button.
        if (isHasData) {
            tv_send_type.setTextColor(Color.parseColor("#F5222D"));
            iv_send_type.setImageResource(R.drawable.icon_arrow_down_query_red);
        } else {
            tv_send_type.setTextColor(Color.parseColor("#000000"));
            iv_send_type.setImageResource(R.drawable.icon_arrow_down_query);
        }
    }

    /**
     * 更新查询按钮的颜色
     */
    public void updateQueryBtn(boolean isHasData) {
        // Same colouring rule, applied to the query button after the query dialog returns.
        if (isHasData) {
            tv_order_query.setTextColor(Color.parseColor("#F5222D"));
            iv_order_query.setImageResource(R.drawable.icon_arrow_down_query_red);
        } else {
            tv_order_query.setTextColor(Color.parseColor("#000000"));
            iv_order_query.setImageResource(R.drawable.icon_arrow_down_query);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInput() {
        // Hides the keyboard using the token of this window's decor view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * A change on the detail screen reloads the list from page 1 with the current filters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCityDetailChange(CityDetailEvent event) {
        // Runs on the main thread, so it can start the request and later touch the list directly;
        // only nuber is reset, and the filters stay as they were.
        nuber = 1;
        requestLocalSendList(false);
    }

    /**
     * 打印订单
     */
    public void getPrintAllData(final String sendId, final int selectPosition) {
        // Prints one order and schedules the next: selectPosition is the index of sendId in
        // mPrintList, shown 1-based in the dialog. Example: with 3 selected orders the first call
        // shows 1/3; after it prints, the UI thread calls again with index 1, then 2, and each
        // step goes on only while bluetoothConnectFlag is true.
        showLoadingDialog("正在打印" + (selectPosition + 1) + "/" + mPrintList.size(), " 数据正在传输请勿退出", true);
        server = BaseApplication.gatService();
        Map<String, String> params = server.getPrintData(SpUtils.getString(getApplication(), "userId", ""), sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPRINTDATA, "getprintdata", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        final PrintBean printBean = BaseApplication.mGson.fromJson(result, PrintBean.class);
                        // Here the code is compared as a string with "0", while the list and
                        // settings beans compare numeric codes.
                        if (printBean.getCode().equals("0")) {
                            // A waybill type of "1" means printData is text sent with printText;
                            // any other value is handled as a base64 image.
                            if ("1".equals(printBean.getData().getWaybillType())) {//代表文本指令
                                threadBitmap = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Returns at once if onDestroy has already cleared the
                                        // flag.
                                        if (!isThreadFlag) {
                                            return;
                                        }
                                        String msg = printBean.getData().getPrintData();
                                        try {
                                            if (bluetoothConnectFlag) {//蓝牙已经连接
                                                final int code = PrinterHelper.printText(msg);//打印Str文本
                                                // The worker sleeps 2500 ms after each text label,
                                                // so the next order is not requested sooner than
                                                // that.
                                                Thread.sleep(2500);
                                                final int finalSelectPosition = selectPosition + 1;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // A positive return counts as printed and is
                                                        // reported with updatePrintCount; -1 marks the
                                                        // connection as lost, which ends the chain below.
                                                        if (code > 0) {
                                                            updatePrintCount(sendId);
                                                        } else {
                                                            if (code == -1) {
                                                                bluetoothConnectFlag = false;
                                                            }
                                                        }
                                                        // Example: with 3 orders, index 1 gives
                                                        // finalSelectPosition 2, which is below 3, so order
                                                        // 2 is fetched next if the printer is still
                                                        // connected.
                                                        if (finalSelectPosition < mPrintList.size()) {
                                                            if (bluetoothConnectFlag) {
                                                                getPrintAllData(mPrintList.get(finalSelectPosition).getSendId(), finalSelectPosition);
                                                            } else {

                                                                dismissLoadingDialog();
                                                            }
                                                        }
                                                    }
                                                });
                                                // Last text label: the worker posts 1001 so the
                                                // handler reloads page 1, then waits 2000 ms and
                                                // closes the dialog. Example: with 3 orders, index 2
                                                // gives 3, which is not below 3, so the UI runnable
                                                // chains nothing and this branch runs.
                                                if (finalSelectPosition >= mPrintList.size()) {
                                                    try {
                                                        mHandler.sendEmptyMessage(1001);
                                                        Thread.sleep(2000);
                                                        dismissLoadingDialog();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } else {
                                                dismissLoadingDialog();
                                            }
                                        } catch (final Exception e) {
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
                                threadBitmap.start();//开启打印线程
                            } else {//代表位图
                                threadBitmap = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isThreadFlag) {
                                            return;
                                        }
                                        // Decodes the base64 printData; a null bitmap ends the
                                        // batch with an error message.
                                        Bitmap bitmap = base64ToBitmap(printBean.getData().getPrintData());
                                        if (bitmap != null) {
                                            try {
                                                if (bluetoothConnectFlag) {//蓝牙已经连接
                                                    //打印标签
                                                    PrinterHelper.printAreaSize("0", "576", "200", "" + bitmap.getHeight(), "1");// 设置标签纸大小
                                                    // The return code is checked on the UI thread:
                                                    // positive is success, -1 is a send failure that
                                                    // also clears the connection flag, and -2 and -3
                                                    // show their own messages.
                                                    final int code = PrinterHelper.printBitmapCPCL(bitmap, 0, 0, 0, 0, 0);
                                                    PrinterHelper.Form();
                                                    PrinterHelper.Print();
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (code > 0) {
                                                                updatePrintCount(sendId);
                                                            } else {
                                                                if (code == -1) {
                                                                    showToast("发送失败");
                                                                    bluetoothConnectFlag = false;
                                                                } else if (code == -2) {
                                                                    showToast("bitmap为空");
                                                                } else if (code == -3) {
                                                                    showToast("图片数据超过打印机缓冲区");
                                                                }
                                                            }
                                                            // Unlike the text path, the last image label reloads
                                                            // page 1 and closes the dialog here on the UI
                                                            // thread.
                                                            int sePosition = selectPosition + 1;
                                                            if (sePosition < mPrintList.size()) {
                                                                if (bluetoothConnectFlag) {
                                                                    getPrintAllData(mPrintList.get(sePosition).getSendId(), sePosition);
                                                                } else {
                                                                    dismissLoadingDialog();
                                                                }
                                                            } else {
                                                                nuber = 1;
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
                                                // Runs after the print calls in both outcomes; the
                                                // UI runnable above uses only the return code, not
                                                // the bitmap.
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
                                threadBitmap.start();//开启打印线程
                            }
                        } else {
                            // A non-zero code from getPrintData ends the batch and shows the
                            // server's message.
                            dismissLoadingDialog();
                            String msg = printBean.getMessage();
                            Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        dismissLoadingDialog();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError er) {
                dismissLoadingDialog();
                // A network error ends the batch; the remaining entries in mPrintList are not
                // printed.
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(er, mContext), Toast.LENGTH_SHORT).show();// 显示异常原因
            }
        });
    }

    public void updatePrintCount(String sendId) {
        // Reports a printed order using the same parameters as getPrintData; both callbacks ignore
        // the outcome, so the batch does not wait for it.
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
     * 连接蓝牙
     */
    public void connectBlue(final String address, final String bdname) {
        // An empty address returns before the connecting dialog appears.
        if (TextUtils.isEmpty(address)) {
            return;
        }
        showLoadingDialog("连接中", true);
        // Closing and opening the port run on a worker thread; only the result handling runs on
        // the UI thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Closes any port that is already open, so the new connection replaces the
                    // earlier one.
                    PrinterHelper.portClose();
                    final int iRet = PrinterHelper.portOpenBT(address);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A return of 0 means connected: the address is stored as print_device
                            // and bluetoothConnectFlag is set, which the print path checks.
                            if (iRet == 0) {
                                Log.i("TAG", "连接成功......");
                                SpUtils.setString(context, "print_device", address);
                                bluetoothConnectFlag = true;
                                showToast("蓝牙已连接：" + bdname);
                                try {
                                    dismissLoadingDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.i("TAG", iRet + "连接失败......");
                                dismissLoadingDialog();
                                // Any other return leaves bluetoothConnectFlag unchanged.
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

    //base64转bitmap方法
    public Bitmap base64ToBitmap(String base64Data) {
        // Delegates to ImageUtils; the image print worker treats a null return as a failed image.
        return ImageUtils.base64ToBitmap(base64Data);
    }

    /**
     * Kept so that unRegisterBlueListener removes the same instance that was registered.
     */
    private BluetoothMonitorReceiver bleListenerReceiver = null;

    public void registerBlueListener() {
        // Listens for adapter state changes and ACL connect and disconnect broadcasts; only a
        // disconnect or the adapter turning off changes state here.
        bleListenerReceiver = new BluetoothMonitorReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//蓝牙状态
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);//断开连接
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);//连接成功
        registerReceiver(bleListenerReceiver, filter);
    }

    public void unRegisterBlueListener() {
        // Without a registered receiver nothing is unregistered, so a call before
        // registerBlueListener does nothing.
        if (bleListenerReceiver != null) {
            unregisterReceiver(bleListenerReceiver);
        }
    }

    /**
     * An inner class, so it can clear the activity's bluetoothConnectFlag directly. Any ACL
     * disconnect clears the flag, whichever remote device it came from.
     */
    public class BluetoothMonitorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case BluetoothDevice.ACTION_ACL_CONNECTED://已连接
                        break;
                    case BluetoothDevice.ACTION_ACL_DISCONNECTED://已断开
                        Toast.makeText(context, "蓝牙已中断", Toast.LENGTH_SHORT).show();
                        bluetoothConnectFlag = false;
                        break;
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // A missing extra gives 0, which matches none of the adapter state
                        // constants and falls to the default branch.
                        int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        switch (blueState) {
                            case BluetoothAdapter.STATE_TURNING_ON:
                                break;
                            case BluetoothAdapter.STATE_ON:
                                break;
                            case BluetoothAdapter.STATE_TURNING_OFF:
                                break;
                            case BluetoothAdapter.STATE_OFF:
                                Toast.makeText(context, "蓝牙已中断", Toast.LENGTH_SHORT).show();
                                bluetoothConnectFlag = false;
                                break;
                            default:
                                break;
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: pending handler messages, in-flight list requests, EventBus, printer
        // port, print worker and the Bluetooth receiver.
        super.onDestroy();
        // Drops every pending message, so no queued reload runs after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        // Only requests tagged selectLocalSendList are cancelled; other requests still in flight
        // keep their callbacks.
        BaseApplication.getHttpQueue().cancelAll("selectLocalSendList");
        EventBus.getDefault().unregister(this);
        try {
            // Errors while closing the port are ignored, so the rest of the teardown still runs.
            PrinterHelper.portClose();
        } catch (Exception e) {
        }
        if (threadBitmap != null) {
            // The flag is cleared before the interrupt, so a worker that has not yet checked it
            // returns. A worker sleeping between labels gets an InterruptedException, which its
            // catch block handles.
            isThreadFlag = false;
            threadBitmap.interrupt();
        }
        // Unregisters the receiver registered in onCreate by registerBlueListener.
        unRegisterBlueListener();
    }
}
