/*
 * Shows the signed-in user's mail-sending orders as a paged, filterable list, and lets the user
 * cancel, edit and accept orders and print the selected ones on a Bluetooth printer. Filter
 * fields, the page counter nuber and the replace-or-append flag isxia drive requestGetList, which
 * fills mListData; TabMailAdapter renders that same list. Every server action that changes orders
 * ends by resetting to page 1 and reloading. Printing needs connectBlue to have set
 * bluetoothConnectFlag first; getPrintAllData then prints mPrintList one entry at a time, each job
 * starting the next from its callback. onCreate registers EventBus and a Bluetooth broadcast
 * receiver, and onDestroy unregisters both and stops any pending print work.
 */
package post.cn.zoomshare.mail;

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
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import post.cn.zoomshare.adapter.TabMailAdapter;
import post.cn.zoomshare.bean.HomeMailBean;
import post.cn.zoomshare.bean.MailDetailBean;
import post.cn.zoomshare.bean.MailRecipientsInfoBean;
import post.cn.zoomshare.bean.MailSendInfoBean;
import post.cn.zoomshare.bean.MailWaitSendBean;
import post.cn.zoomshare.bean.PrintBean;
import post.cn.zoomshare.bean.SendMailActivonEvent;
import post.cn.zoomshare.bean.SendMailTakePhoneEvent;
import post.cn.zoomshare.bluetooth.BluetoothSelectActivity;
import post.cn.zoomshare.dialog.BluetoothChooseDialog;
import post.cn.zoomshare.dialog.BottomQuerySaleOrderDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.dialog.WheelViewDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.ImageUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 *   寄件订单
 */
public class TabMailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Holds this activity once onCreate has run. Adapters, dialogs and intents all use it as their
     * context.
     */
    private Context mContext;
    private TextView title;
    private LinearLayout img_back;

    private RecyclerView recycleView;
    /**
     * The adapter is given the same mListData instance in initData, so each clear or addAll on
     * mListData must be followed by notifyDataSetChanged, or the rows on screen stop matching the
     * data.
     */
    private TabMailAdapter mailAdapter;
    private List<MailWaitSendBean.DataBean.SendOrderListBean> mListData;

    private SmartRefreshLayout mSwipeLayout;
    /**
     * Page number sent to the server as a string. It starts at 1, load-more increments it, and
     * refreshes, filter changes and server actions reset it to 1. Empty or failed loads step it
     * back by one so the next load-more asks for the same page again.
     */
    private int nuber = 1;
    /**
     * When true, the next list response replaces mListData and finishes the pull-to-refresh
     * header. When false, the response is appended and the load-more footer is finished instead.
     */
    private boolean isxia = true;

    private LinearLayout layout_empty;
    /**
     * Shared by the cancel, accept, batch-accept and photo-accept confirmations. Each path builds
     * a new dialog only when none is showing, so a second tap while a confirmation is open is
     * ignored.
     */
    private TowCommomDialog commomDialog;
    private Get2Api server;

    private LinearLayout ll_order_state;
    private TextView tv_order_state;
    private ImageView iv_order_state;
    /**
     * Labels shown in the order-state wheel, in this order. onClick maps the picked label back to
     * a sendType code by exact string comparison, so a label changed here must also be changed
     * there.
     */
    private List<String> mOrderStateList;

    private LinearLayout ll_send_type;
    private TextView tv_send_type;
    private ImageView iv_send_type;
    private List<String> mSendTypeList;

    private LinearLayout ll_order_query;
    private TextView tv_order_query;
    private ImageView iv_order_query;
    private BottomQuerySaleOrderDialog bottomQuerySaleOrderDialog;
    //查询条件
    private String sendType = "";//订单状态 1  2  3  5
    /**
     * Label last picked in the order-state wheel. It is passed to setSelectItem so the wheel
     * reopens on the current choice; typeStr plays the same role for the send-type wheel.
     */
    private String stateStr = "全部";
    private String isSchedule = ""; //是否上门取件 1 上门  0 寄站
    private String typeStr = "全部";
    /**
     * dateBegin, dateEnd, printStatus and the three sender and waybill fields below are set only
     * from the query dialog. They are then sent with every list request until the dialog changes
     * them. The sender and waybill fields start as null.
     */
    private String dateBegin = "";//开始时间
    private String dateEnd = "";// 结束时间
    private String printStatus= "";//打印状态
    private String senderName;//寄件人姓名
    private String senderPhone;//寄件人电话
    private String waybillNo;//物流单号

    private LinearLayout ll_blu;//蓝牙设置
    private LinearLayout ll_message_tip;
    private TextView tvTip;

    private LinearLayout ll_all_select;//全选按钮
    private TextView tv_all_select;
    private ImageView iv_all_select;
    /**
     * Flipped by the all-select button, and recalculated after every successful page load and
     * whenever selectOrder runs.
     */
    private boolean isAllSelect;//是否全选
    private TextView tv_sure;//接单
    private TextView tv_print;//打印

    /**打印；*/
    private List<MailWaitSendBean.DataBean.SendOrderListBean> mPrintList = new ArrayList<>();
    /**蓝牙链接状态*/
    public boolean bluetoothConnectFlag = false;
    private BluetoothAdapter myBluetoothAdapter = null;
    /**
     * Holds the most recently started print worker. Each print job replaces it, and onDestroy
     * interrupts whatever it still points to.
     */
    private Thread threadBitmap;
    /**
     * Read once at the start of each print worker's run. After onDestroy sets it to false, any
     * worker that starts later skips printing entirely.
     */
    private boolean isThreadFlag = true;

    private boolean isPrintExpressSheet = false;//是否打印快递单
    /**
     * onActivityResult compares the request code against the literal 1111 rather than against this
     * constant, so changing one of them requires changing the other.
     */
    private static final int RQUEST_CODE_TAKE_PHONE = 1111;

    /**
     * Request code for the Bluetooth device picker. onActivityResult checks for it to receive the
     * chosen address and name.
     */
    private int REQUEST_BLUTE = 22;
    public BluetoothAdapter adapter;
    public static BluetoothSocket btSocket;
    public static BluetoothDevice btDev; //蓝牙设备
    public static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    private InputStream inputStream;
    private BluetoothChooseDialog bluetoothChooseDialog;
    /**
     * Created by registerBlueListener. It stays null until then, which is why
     * unRegisterBlueListener checks it first.
     */
    private BluetoothMonitorReceiver bleListenerReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_tab_mail);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));

        mContext = this;

        // The order of these calls matters. initData needs the views found by initView, and
        // initEvent attaches listeners to the mailAdapter that initData creates.
        initView();
        initData();
        initEvent();

        // The receiver stays registered for the life of the activity and keeps
        // bluetoothConnectFlag in step with the adapter and link state.
        registerBlueListener();
    }

    private void initView() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(android.support.coreui.R.id.title);
        ll_blu = (LinearLayout) findViewById(R.id.ll_blu);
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

        ll_all_select = (LinearLayout) findViewById(R.id.ll_all_select);
        tv_all_select = (TextView) findViewById(R.id.tv_all_select);
        iv_all_select = (ImageView) findViewById(R.id.iv_all_select);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_print = (TextView) findViewById(R.id.tv_print);

        ll_message_tip = (LinearLayout)findViewById(R.id.ll_message_tip);

        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        // The header and footer give the pull-down and pull-up gestures their progress UI.
        // clearRefreshUi ends exactly one of the two, depending on isxia.
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // A pull-down refresh reloads page 1 and replaces the list. No loading dialog is shown
        // because the refresh header already shows progress.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                requestGetList(false);
            }
        });
        // nuber is incremented before the request. The response and error handlers step it back if
        // the page turns out empty or the request fails.
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isxia = false;
                nuber++;
                requestGetList(false);
            }
        });
    }

    private void initData() {
        title.setText("寄件订单");

        // The entries are shown in the wheel in this order. "全部" maps to an empty sendType, which
        // sends no state filter.
        mOrderStateList = new ArrayList<>();
        mOrderStateList.add("待支付");
        mOrderStateList.add("待寄出");
        mOrderStateList.add("全部");
        mOrderStateList.add("已寄出");
        mOrderStateList.add("已取消");

        mSendTypeList = new ArrayList<>();
        mSendTypeList.add("上门取件");
        mSendTypeList.add("全部");
        mSendTypeList.add("驿站寄件");

        mListData = new ArrayList<>();
        mailAdapter = new TabMailAdapter(mContext, mListData, R.layout.item_tab_mail);

        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(mailAdapter);

        // First load: isxia is still true from its initializer and nuber is 1, so page 1 replaces
        // the empty list, with a loading dialog shown.
        requestGetList(true);

        tvTip.requestFocus();
    }

    private void initEvent() {
        // Paired with the unregister in onDestroy. Without this registration,
        // onSendMailActivonEvent and onSendMailTakePhoneEvent would never be called.
        EventBus.getDefault().register(this);

        ll_blu.setOnClickListener(this);

        img_back.setOnClickListener(this);
        //状态选择
        ll_order_state.setOnClickListener(this);
        //类型选择
        ll_send_type.setOnClickListener(this);
        //查询
        ll_order_query.setOnClickListener(this);
        //全选
        ll_all_select.setOnClickListener(this);
        //批量接单
        tv_sure.setOnClickListener(this);
        //打印订单
        tv_print.setOnClickListener(this);

        // Opens the detail screen for the tapped row, passing that row's sendId under the key
        // "sendId".
        mailAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mContext, TabMailDetailActivity.class);
                intent.putExtra("sendId", mListData.get(position).getSendId());
                startActivity(intent);
            }
        });
        mailAdapter.setOnItemActionListener(new TabMailAdapter.OnItemActionListener() {
            @Override
            public void cancelOrder(int position) {
                // The confirmation only opens if no shared dialog is showing. On confirm,
                // cancenOrder runs, and it reloads page 1 on success.
                if (commomDialog == null || !commomDialog.isShowing()){
                    commomDialog = new TowCommomDialog(context, R.style.dialog, "请确认是否取消该订单？", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                cancenOrder(mListData.get(position).getSendId());
                                dialog.dismiss();
                            }
                        }
                    });
                    commomDialog.setTitle("重要提醒");
                    commomDialog.show();
                }
            }

            @Override
            public void updateOrder(int position) {
                // Editing first fetches the full order; requestGetDetail opens the edit screen
                // only after that request succeeds.
                requestGetDetail(mListData.get(position).getSendId());
            }

            @Override
            public void receiveOrder(int position) {
                // This switch is written to preferences by getStoreSetting. It reads as false
                // until the settings have been fetched at least once.
                boolean takeOrderImageSwitch = SpUtils.getBooolean(getApplication(), "takeOrderImageSwitch", false);
                if (takeOrderImageSwitch){
                    // Photo mode: camera and storage permissions are requested first, and the
                    // photo screen opens only once they are granted.
                    MPermissionUtils.requestPermissionsResult(TabMailActivity.this, 1, new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }
                            , new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    Intent intent1 = new Intent(TabMailActivity.this, TakePhoneMailActivity.class);
                                    intent1.putExtra("id", mListData.get(position).getSendId());
                                    // The photo screen returns its image URL and order id through
                                    // onActivityResult under request code 1111. A
                                    // SendMailTakePhoneEvent leads to the same confirmation.
                                    startActivityForResult(intent1, RQUEST_CODE_TAKE_PHONE);
                                }
                                @Override
                                public void onPermissionDenied() {
                                    // On denial, the app's system settings page opens with request
                                    // code 1. onActivityResult handles neither branch for that
                                    // code, so nothing happens when the user returns.
                                    showToast("缺少拍照权限，请在设置中开启权限");
                                    Intent localIntent = new Intent();
                                    localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    localIntent.setData(uri);
                                    startActivityForResult(localIntent, 1);
                                }
                            });
                }else {
                    // Without photo mode, a single order is accepted through the batch endpoint
                    // with a one-element id list.
                    if (commomDialog == null || !commomDialog.isShowing()){
                        commomDialog = new TowCommomDialog(context, R.style.dialog, "请确认是否对该订单进行接单操作？", new TowCommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    List<String> ids = new ArrayList<>();
                                    ids.add(mListData.get(position).getSendId());
                                    batchOrderReceiving(true, ids);
                                    dialog.dismiss();
                                }
                            }
                        });
                        commomDialog.setTitle("重要提醒");
                        commomDialog.show();
                    }
                }
            }

            @Override
            public void selectOrder(int position) {
                // Only rows whose sendStatus is "1" are counted. For example, with 5 rows of which
                // 3 have status "1" and 2 of those are selected, 2 != 3 and isAllSelect becomes
                // false. Rows with any other status never affect the result.
                int selectNum = 0;
                int waitPayStatusNum = 0;
                for (int i = 0; i < mListData.size(); i++) {
                    if ("1".equals(mListData.get(i).getSendStatus())){
                        waitPayStatusNum++;
                        if (mListData.get(i).isSelect()){
                            selectNum++;
                        }
                    }
                }
                if (mListData.size() > 0 && selectNum == waitPayStatusNum) {
                    tv_all_select.setText("全选");
                    isAllSelect = true;
                } else {
                    tv_all_select.setText("全选");
                    isAllSelect = false;
                }
            }
        });
    }

    /*****************************************************邮寄列表************************************************************/

    private void requestGetList(boolean isShowDialog) {
        // Posts one page request built from the current filters, nuber and isxia. The callbacks
        // then replace or append rows, update the empty-state views and no-more-data flag,
        // recompute the all-select state, and roll nuber back when a page brings nothing.
        if (isShowDialog){
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        // The user id comes from preferences. The page number is sent as text and the page size is
        // fixed at "10"; the no-more-data check below uses that same 10.
        Map<String, String> params = server.sendlist(
                SpUtils.getString(getApplication(), "userId", null),
                ""+nuber,
                "10",
                sendType,
                isSchedule,
                dateBegin,
                dateEnd,
                senderName,
                senderPhone,
                waybillNo
        );
        // printStatus is not an argument of the sendlist builder call, so it is put into the
        // returned map afterwards.
        params.put("printStatus", printStatus);
        // The "sendlist" tag lets onDestroy cancel any list request still in flight.
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDLIST, "sendlist", params
                , new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // The header or footer is finished first so the pull UI stops in every
                        // outcome, including a null result, which skips all the branches below.
                        clearRefreshUi();

                        dismissLoadingDialog();

                        // A replacing load empties the list before parsing. If the parse or the
                        // server then fails, the empty state is shown instead of stale rows.
                        if (isxia) {
                            mListData.clear();
                            mailAdapter.notifyDataSetChanged();
                        }
                        if (result != null) {
                            try {
                                MailWaitSendBean bean = BaseApplication.mGson.fromJson(result, MailWaitSendBean.class);
                                int code = bean.getCode();
                                if (code == 0) {
                                    List<MailWaitSendBean.DataBean.SendOrderListBean> list = bean.getData().getSendOrderList();
                                    if (list != null && list.size() > 0) {
                                        // On page 1, selection flags are copied from old rows to
                                        // new rows that have the same sendId. For example, if row
                                        // "S7" was selected and comes back again, it stays
                                        // selected. Matches are only found when isxia is false
                                        // here, because a true isxia already emptied mListData
                                        // above. The reloads at the end of printing reset nuber
                                        // without changing isxia.
                                        if (nuber == 1){
                                            for (int i = 0; i < list.size(); i++) {
                                                MailWaitSendBean.DataBean.SendOrderListBean sendOrderListBean = list.get(i);
                                                for (int j = 0; j < mListData.size(); j++) {
                                                    if (sendOrderListBean.getSendId().equals(mListData.get(j).getSendId()) && mListData.get(j).isSelect()){
                                                        sendOrderListBean.setSelect(true);
                                                        break;
                                                    }
                                                }
                                            }
                                            // The old page-1 rows are dropped only after their
                                            // selection flags have been copied.
                                            mListData.clear();
                                        }
                                        mListData.addAll(list);
                                        mailAdapter.notifyDataSetChanged();
                                        if (mListData.size() > 0) {
                                            mSwipeLayout.setVisibility(View.VISIBLE);
                                            layout_empty.setVisibility(View.GONE);
                                        } else {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                        }
                                        // Uses the same page size of 10 sent in the request. A
                                        // page of 10 rows leaves load-more enabled; a page of 7
                                        // means the last page was reached and load-more is
                                        // switched off.
                                        if (list != null && list.size() >= 10) {
                                            mSwipeLayout.setNoMoreData(false);
                                        } else {
                                            mSwipeLayout.setNoMoreData(true);
                                        }

                                        // Recomputes the all-select state over every row. If 12
                                        // rows are loaded and all 12 are selected, the label reads
                                        // "非全选" and isAllSelect is true; if any row is unselected,
                                        // it reads "全选" and isAllSelect is false.
                                        int selectNum = 0;
                                        for (int i = 0; i < mListData.size(); i++) {
                                            if (mListData.get(i).isSelect()){
                                                selectNum++;
                                            }
                                        }
                                        if (mListData.size() > 0 && selectNum == mListData.size()) {
                                            tv_all_select.setText("非全选");
                                            isAllSelect = true;
                                        } else {
                                            tv_all_select.setText("全选");
                                            isAllSelect = false;
                                        }
                                    } else {
                                        // An empty page 1 means nothing matches the filters, so
                                        // any rows still held are dropped before the empty state
                                        // is shown.
                                        if (nuber == 1){
                                            mListData.clear();
                                        }
                                        if (mListData.size() == 0){
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                            mailAdapter.notifyDataSetChanged();
                                        }else {
                                            // An empty later page steps the counter back. For
                                            // example, if page 3 comes back empty, nuber returns
                                            // to 2 and the next load-more asks for page 3 again.
                                            nuber--;
                                        }
                                    }
                                } else {
                                    // A non-zero server code is handled like an empty page: empty
                                    // state if no rows are held, otherwise the page step is
                                    // undone. The server message is then shown.
                                    if (mListData.size() == 0){
                                        mSwipeLayout.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                        mailAdapter.notifyDataSetChanged();
                                    }else {
                                        nuber--;
                                    }
                                    showToast(bean.getMessage());
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                // Any parse failure, including missing data, gets the same
                                // recovery as a non-zero code but without a toast.
                                if (mListData.size() == 0){
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    mailAdapter.notifyDataSetChanged();
                                }else {
                                    nuber--;
                                }
                            }
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        // Only a load-more rolls the counter back. A failed refresh keeps nuber at
                        // 1, and the rows already shown stay because the list is cleared only on
                        // success.
                        clearRefreshUi();
                        dismissLoadingDialog();
                        if (!isxia && nuber > 1){
                            nuber--;
                        }
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /*****************************************************取消订单************************************************************/
    public void cancenOrder(String sendId) {
        // Cancels one order by sendId for the stored user id. On success it resets to page 1 and
        // reloads the list so the cancelled row shows its new state.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.cancenorder(sendId, SpUtils.getString(getApplication(), "userId", ""));
        VolleyRequest.requestPost(getApplication(), IPAPI.CANCENORDER, "cancenorder", params
                , new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                JSONObject results = new JSONObject(result);
                                // JSONObject.getString turns a numeric code into text, so both 0
                                // and "0" from the server match here.
                                if (results.getString("code").equals("0")) {
                                    Toast.makeText(getApplicationContext(),  "订单取消成功！", Toast.LENGTH_SHORT).show();
                                    isxia = true;
                                    nuber = 1;
                                    requestGetList(false);
                                } else {
                                    // On a refused cancel, the server message is shown and the
                                    // list is left as it was.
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

    /*****************************************************批量接单************************************************************/
    /**
     * 接单
     */
    public void batchOrderReceiving(boolean isShowDialog, List<String> ids){
        // Accepts every order id in ids with a single request. Callers pass a one-element list for
        // a single row and the selected rows for a batch.
        if (isShowDialog){
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        // The ids go out as one parameter holding a Gson JSON array string, for example
        // ["S1","S2"].
        Map<String, String> params = server.batchOrderReceiving(
                BaseApplication.mGson.toJson(ids)
        );
        VolleyRequest.requestPost(getApplication(), IPAPI.BATCHORDERRECEIVING, "batchorderreceiving", params
                , new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                // On success the loading dialog is left open. The reload's own
                                // callbacks close it once the refreshed page arrives.
                                if ("0".equals(code)){
                                    showToast("接单成功");
                                    isxia = true;
                                    nuber = 1;
                                    requestGetList(false);
                                }else {
                                    dismissLoadingDialog();
                                    showToast(jsonObject.getString("message"));
                                    // A refusal also reloads page 1, so the rows reflect what the
                                    // server actually accepted.
                                    isxia = true;
                                    nuber = 1;
                                    requestGetList(false);
                                }
                            } catch (Exception e) {
                                // A malformed response closes the dialog and triggers no reload.
                                dismissLoadingDialog();
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /*****************************************************拍照接单************************************************************/
    /**
     * 拍照接单
     */
    public void orderReceiving(boolean isShowDialog, String sendId, String url){
        // Accepts one order together with its photo. The map is built here directly from sendId
        // and the image URL returned by the photo screen, not through the Get2Api builder.
        if (isShowDialog){
            showLoadingDialog("正在加载");
        }
        Map<String, String> params = new HashMap<>();
        params.put("sendId", sendId);
        params.put("takeOrderImage", url);
        VolleyRequest.requestPost(getApplication(), IPAPI.ORDERRECEIVING, "orderreceiving", params
                , new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                // Success and refusal are handled the same way as in
                                // batchOrderReceiving: both reload page 1, and only the refusal
                                // path closes the dialog itself.
                                if ("0".equals(code)){
                                    showToast("接单成功");
                                    isxia = true;
                                    nuber = 1;
                                    requestGetList(false);
                                }else {
                                    dismissLoadingDialog();
                                    showToast(jsonObject.getString("message"));
                                    isxia = true;
                                    nuber = 1;
                                    requestGetList(false);
                                }
                            } catch (Exception e) {
                                dismissLoadingDialog();
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /*****************************************************详情************************************************************/
    public void requestGetDetail(String sendId){
        // Fetches one order's details and converts them into the recipient and package shape the
        // single-mail edit screen reads. This local server variable shadows the field of the same
        // name.
        showLoadingDialog("正在加载....");
        Get2Api server = BaseApplication.gatService();
        Map<String, String> params = server.senduserorderdetails(sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSENDORDERDETAILS, "getsendorderdetails", params
                , new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {

                        if (result != null) {
                            try {
                                MailDetailBean bean = BaseApplication.mGson.fromJson(result, MailDetailBean.class);
                                int code = bean.getCode();
                                if (code == 0) {

                                    MailDetailBean.DataBean.SendOrderBean sendOrder = bean.getData().getSendOrder();

                                    // The edit screen takes a list of recipients as JSON under
                                    // "jsonData", so the single recipient is wrapped in a
                                    // one-element list.
                                    List<MailRecipientsInfoBean> recipientList = new ArrayList<>();
                                    MailRecipientsInfoBean mailBean = new MailRecipientsInfoBean();//目的地信息
                                    mailBean.setRecipientsName(sendOrder.getRecipientsName());
                                    mailBean.setRecipientsPhone(sendOrder.getRecipientsPhone());
                                    mailBean.setRecipientsProvince(sendOrder.getRecipientsProvince());
                                    mailBean.setRecipientsCity(sendOrder.getRecipientsCity());
                                    mailBean.setRecipientsCounty(sendOrder.getRecipientsCounty());
                                    if (!TextUtils.isEmpty(sendOrder.getRecipientsAddress()) &&
                                            sendOrder.getRecipientsAddress().contains(sendOrder.getRecipientsProvince())){
                                        mailBean.setRecipientsAddress(sendOrder.getRecipientsAddress());
                                    }else {
                                        mailBean.setRecipientsAddress(sendOrder.getRecipientsAddress());
                                    }
                                    mailBean.setRecipientsAreaid(sendOrder.getRecipientsProvinceCode());
                                    mailBean.setRecipientsId(sendOrder.getRecipientsId());

                                    // Numeric values are turned into strings by concatenation.
                                    // Both the actual price and the estimated cost are filled from
                                    // getActualCosts, and the package count is fixed at 1.
                                    MailSendInfoBean packageInfoBean = new MailSendInfoBean();//快递订单
                                    packageInfoBean.setRecipientsName(sendOrder.getRecipientsName());
                                    packageInfoBean.setRecipientsPhone(sendOrder.getRecipientsPhone());
                                    packageInfoBean.setRecipientsProvince(sendOrder.getRecipientsProvince());
                                    packageInfoBean.setRecipientsCity(sendOrder.getRecipientsCity());
                                    packageInfoBean.setRecipientsCounty(sendOrder.getRecipientsCounty());
                                    if (!TextUtils.isEmpty(sendOrder.getRecipientsAddress()) &&
                                            sendOrder.getRecipientsAddress().contains(sendOrder.getRecipientsProvince())){
                                        packageInfoBean.setRecipientsAddress(sendOrder.getRecipientsAddress());
                                    }else {
                                        packageInfoBean.setRecipientsAddress(sendOrder.getRecipientsAddress());
                                    }
                                    packageInfoBean.setRecipientsAreaid(sendOrder.getRecipientsProvinceCode());
                                    packageInfoBean.setUpExpressId(sendOrder.getUpExpressId());
                                    packageInfoBean.setExpressName(sendOrder.getExpressName());
                                    packageInfoBean.setGoodsType(sendOrder.getGoodsType());
                                    packageInfoBean.setWeight(""+sendOrder.getActualWeight());
                                    packageInfoBean.setActualPrice(""+sendOrder.getActualCosts());
                                    packageInfoBean.setEstimatedCost(""+sendOrder.getActualCosts());
                                    packageInfoBean.setPackageNum(1);
                                    packageInfoBean.setCostPrice(""+sendOrder.getCostPrice());
                                    packageInfoBean.setGeneratedType(sendOrder.getGeneratedType());
                                    packageInfoBean.setRecipientsId(sendOrder.getRecipientsId());
                                    packageInfoBean.setRemark(sendOrder.getRemark());
                                    packageInfoBean.setWaybillNo(sendOrder.getWaybillNo());
                                    packageInfoBean.setRecipientsId(sendOrder.getRecipientsId());
                                    packageInfoBean.setSendType(sendOrder.getSendType());
                                    // The package is attached to the recipient before the
                                    // recipient is added to the list, so both end up in the
                                    // serialized JSON.
                                    mailBean.getPackageInfo().add(packageInfoBean);

                                    recipientList.add(mailBean);

                                    // Sender fields travel as separate "client..." extras next to
                                    // the recipient JSON, and sendId tells the edit screen which
                                    // order it is changing.
                                    Intent intent = new Intent(TabMailActivity.this, SendSingleMailActivity.class);
                                    intent.putExtra("jsonData", BaseApplication.mGson.toJson(recipientList));
                                    intent.putExtra("clientId", sendOrder.getSenderId());
                                    intent.putExtra("clientName", sendOrder.getSenderName());
                                    intent.putExtra("clientPhone", sendOrder.getSenderPhone());
                                    intent.putExtra("clientAreaid", sendOrder.getSenderProvinceCode());
                                    intent.putExtra("clientProvince", sendOrder.getSenderProvince());
                                    intent.putExtra("clientCity", sendOrder.getSenderCity());
                                    intent.putExtra("clientCounty", sendOrder.getSenderCounty());
                                    if (!TextUtils.isEmpty(sendOrder.getSenderAddress()) &&
                                            sendOrder.getSenderAddress().contains(sendOrder.getSenderProvince())){
                                        intent.putExtra("clientAddress", sendOrder.getSenderAddress());
                                    }else {
                                        intent.putExtra("clientAddress", sendOrder.getSenderAddress());
                                    }
                                    intent.putExtra("sendId", sendOrder.getSendId());
                                    startActivity(intent);
                                } else {
                                    String error = bean.getMessage();
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        // The dialog closes after the try block, so it closes on success, on a
                        // server error and on a parse failure alike.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**************************************查询设置****************************************/
    //1	实名认证	 0（需要）1（不需要）
    //2	拍照接单	0（是）1（否）
    //3	是否开启在线支付服务	0（是）1（否）
    public void getStoreSetting(){
        // Runs when batch accept is tapped. It fetches the store settings, caches the three
        // switches in preferences (a server value of 0 becomes true), shows or hides the photo tip
        // banner, and then decides whether batch accept may go ahead.
        server = BaseApplication.gatService();
        Map<String, String> params = server.inquirehomepagecount(
                SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSTORESETTING, "getstoresetting", params
                , new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {

                        if (result != null) {
                            try {
                                HomeMailBean bean = BaseApplication.mGson.fromJson(result, HomeMailBean.class);
                                int res = bean.getCode();
                                if (res == 0) {
                                    int realName = bean.getData().getRealName();
                                    if (realName == 0){
                                        SpUtils.setBooolean(getApplication(), "realNameSwitch", true);
                                    }else {
                                        SpUtils.setBooolean(getApplication(), "realNameSwitch", false);
                                    }
                                    int takeOrderImage = bean.getData().getTakeOrderImage();
                                    if (takeOrderImage == 0){
                                        SpUtils.setBooolean(getApplication(), "takeOrderImageSwitch", true);
                                        // The tip banner is visible exactly while photo accept is
                                        // required.
                                        ll_message_tip.setVisibility(View.VISIBLE);
                                    }else {
                                        SpUtils.setBooolean(getApplication(), "takeOrderImageSwitch", false);
                                        ll_message_tip.setVisibility(View.GONE);
                                    }
                                    int onlinePayment = bean.getData().getOnlinePayment();
                                    if (onlinePayment == 0){
                                        SpUtils.setBooolean(getApplication(), "onlinePayment", true);
                                    }else {
                                        SpUtils.setBooolean(getApplication(), "onlinePayment", false);
                                    }
                                } else {
                                    String error = bean.getMessage();
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        dismissLoadingDialog();

                        // This block runs after the try whatever its outcome, reading the switch
                        // from preferences. A failed fetch therefore falls back to the last saved
                        // value, or to false if none was ever saved.
                        boolean takeOrderImageSwitch = SpUtils.getBooolean(getApplication(), "takeOrderImageSwitch", false);
                        if (takeOrderImageSwitch){
                            // While photo accept is on, batch accept is refused. Orders then have
                            // to go through receiveOrder's photo path one at a time.
                            showToast("批量接单不可使用");
                        }else {
                            List<String> ids = new ArrayList<>();
                            // Collects the sendId of every selected row, in list order. The local
                            // variable named senderId holds a sendId.
                            for (int i = 0; i < mListData.size(); i++) {
                                if (mListData.get(i).isSelect()){
                                    String senderId = mListData.get(i).getSendId();
                                    ids.add(senderId);
                                }
                            }
                            if (ids.size() == 0){
                                showToast("请选择要接单的包裹");
                            }else {
                                if (commomDialog == null || !commomDialog.isShowing()){
                                    // On confirm, all collected ids are sent together through
                                    // batchOrderReceiving with its loading dialog shown.
                                    commomDialog = new TowCommomDialog(context, R.style.dialog, "请优先确认是否已收款？", new TowCommomDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                            if (confirm) {
                                                batchOrderReceiving(true, ids);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            // Batch accept first fetches fresh store settings, and getStoreSetting continues the
            // batch flow from its callback.
            case R.id.tv_sure:
                getStoreSetting();
                break;
            case R.id.pattern://邮寄列表
                Intent intent = new Intent(mContext, SendMailActivity.class);
                startActivity(intent);
                break;
            /***************************bluetooth*******************************/
            case R.id.ll_blu://跳转到蓝牙链接
                // Location permissions are requested before the Bluetooth adapter is touched. On
                // denial only a toast is shown.
                MPermissionUtils.requestPermissionsResult(TabMailActivity.this, 1, new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION}
                        , new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                //蓝牙可用
                                myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (myBluetoothAdapter == null) {
                                    Toast.makeText(TabMailActivity.this, "没有找到蓝牙适配器",
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // If Bluetooth is off, only the system enable request opens. The
                                // device picker is not shown, so the user taps again after
                                // enabling Bluetooth.
                                if (!myBluetoothAdapter.isEnabled()) {
                                    //如果蓝牙关闭就打开蓝牙
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivity(enableBtIntent);
                                }else {
                                    Intent intent = new Intent(mContext, BluetoothSelectActivity.class);
                                    // The picked device's address and name come back in
                                    // onActivityResult under REQUEST_BLUTE, which then calls
                                    // connectBlue.
                                    startActivityForResult(intent, REQUEST_BLUTE);
                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(TabMailActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
            /*************************** 订单状态（全部,待支付,待寄出,已寄出,已取消） *******************************/
            case R.id.ll_order_state:
                WheelViewDialog wheelViewDialog = new WheelViewDialog(mContext, mOrderStateList);
                wheelViewDialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                    @Override
                    public void wheelViewSelect(String str) {
                        // Maps each label to the sendType sent to the server: "全部" becomes "",
                        // "待支付" becomes "1", "待寄出" becomes "2", "已寄出" becomes "5" and "已取消"
                        // becomes "3". Only "全部" turns the button's highlight off.
                        if ("全部".equals(str)){
                            updateOrderStateBtn(false);
                            sendType = "";
                            stateStr = "全部";
                        }else if ("待支付".equals(str)){
                            updateOrderStateBtn(true);
                            sendType = "1";
                            stateStr = "待支付";
                        }else if ("待寄出".equals(str)){
                            updateOrderStateBtn(true);
                            sendType = "2";
                            stateStr = "待寄出";
                        }else if ("已寄出".equals(str)){
                            updateOrderStateBtn(true);
                            sendType = "5";
                            stateStr = "已寄出";
                        }else if ("已取消".equals(str)){
                            updateOrderStateBtn(true);
                            sendType = "3";
                            stateStr = "已取消";
                        }
                        // Rows are cleared at once so no stale rows stay visible while the
                        // filtered page 1 loads with a dialog.
                        mListData.clear();
                        mailAdapter.notifyDataSetChanged();
                        isxia = true;
                        nuber = 1;
                        requestGetList(true);
                    }
                });
                wheelViewDialog.show();
                // Called after show, so the wheel opens on the label chosen last time.
                wheelViewDialog.setSelectItem(stateStr);
                break;
            /*************************** 取件方式（全部,上门取件，驿站寄件） *******************************/
            case R.id.ll_send_type:
                WheelViewDialog wheelViewDialog2 = new WheelViewDialog(mContext, mSendTypeList);
                wheelViewDialog2.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                    @Override
                    public void wheelViewSelect(String str) {
                        // Maps each label to the isSchedule value sent to the server: "全部" becomes
                        // "", "上门取件" becomes "1" and "驿站寄件" becomes "0".
                        if ("全部".equals(str)){
                            updateOrderTypeBtn(false);
                            isSchedule = "";
                            typeStr = "全部";
                        }else if ("上门取件".equals(str)){
                            updateOrderTypeBtn(true);
                            isSchedule = "1";
                            typeStr = "上门取件";
                        }else if ("驿站寄件".equals(str)){
                            updateOrderTypeBtn(true);
                            isSchedule = "0";
                            typeStr = "驿站寄件";
                        }
                        mListData.clear();
                        mailAdapter.notifyDataSetChanged();
                        isxia = true;
                        nuber = 1;
                        requestGetList(true);
                    }
                });
                wheelViewDialog2.show();
                wheelViewDialog2.setSelectItem(typeStr);
                break;
            case R.id.ll_order_query://查询框
                bottomQuerySaleOrderDialog = new BottomQuerySaleOrderDialog(mContext, new BottomQuerySaleOrderDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String start, String end, String senderName, String senderPhone, String waybillNo, String printStatus) {
                        // The query button stays highlighted while any of the six fields is
                        // non-empty. If all six are empty, the highlight is removed.
                        if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end) && TextUtils.isEmpty(senderName) &&
                                TextUtils.isEmpty(senderPhone)  && TextUtils.isEmpty(waybillNo) && TextUtils.isEmpty(printStatus)){
                            updateQueryBtn(false);
                        }else {
                            updateQueryBtn(true);
                        }

                        // The values are stored before the reload because requestGetList reads
                        // these fields when it builds its parameters.
                        dateBegin = start;
                        dateEnd = end;
                        TabMailActivity.this.senderName = senderName;
                        TabMailActivity.this.senderPhone = senderPhone;
                        TabMailActivity.this.waybillNo = waybillNo;
                        TabMailActivity.this.printStatus = printStatus;
                        mListData.clear();
                        mailAdapter.notifyDataSetChanged();
                        isxia = true;
                        nuber = 1;
                        requestGetList(true);
                    }
                });
                // The dialog is pre-filled with the current values, so reopening it shows the
                // query that is in force.
                bottomQuerySaleOrderDialog.setData(dateBegin, dateEnd, this.senderName, senderPhone, waybillNo, printStatus);
                bottomQuerySaleOrderDialog.show();
                break;
            case R.id.ll_all_select://全选
                // The all-select toggle flips the state and applies it to every row except those
                // with sendStatus "3", whose selection is left as it was.
                isAllSelect = !isAllSelect;
                if (isAllSelect) {
                    for (int i = 0; i < mListData.size(); i++) {
                        if (!"3".equals(mListData.get(i).getSendStatus())){
                            mListData.get(i).setSelect(true);
                        }
                    }
                    iv_all_select.setImageResource(com.amap.api.navi.R.drawable.default_navi_layer_unemergency_4);
                    tv_all_select.setText("全选");
                } else {
                    for (int i = 0; i < mListData.size(); i++) {
                        if (!"3".equals(mListData.get(i).getSendStatus())) {
                            mListData.get(i).setSelect(false);
                        }
                    }
                    iv_all_select.setImageResource(com.amap.api.navi.R.drawable.default_navi_new_location_big);
                    tv_all_select.setText("全选");
                }
                mailAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_print://打印
                // Printing asks for the same location permissions and Bluetooth checks as the
                // Bluetooth button, and also needs a printer connection made through connectBlue.
                MPermissionUtils.requestPermissionsResult(TabMailActivity.this, 1, new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION}
                        , new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                //蓝牙可用
                                myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (myBluetoothAdapter == null) {
                                    Toast.makeText(TabMailActivity.this, "没有找到蓝牙适配器",
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                                if (!myBluetoothAdapter.isEnabled()) {
                                    //如果蓝牙关闭就打开蓝牙
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivity(enableBtIntent);
                                }else {
                                    // bluetoothConnectFlag is set only by a successful connectBlue
                                    // and is cleared by the receiver and by failed sends, so the
                                    // user is sent back to the Bluetooth button to connect.
                                    if (!bluetoothConnectFlag){
                                        showToast("蓝牙未连接，请点击蓝牙图标进行连接");
                                        return;
                                    }
                                    new TowCommomDialog(context, "请确认是否打印已选订单（仅打印已生成单号的订单）？", new TowCommomDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                            if (confirm) {
                                                dialog.dismiss();
                                                if (mListData != null){
                                                    // mPrintList is rebuilt from the selected rows in
                                                    // on-screen order. It stays fixed while the print
                                                    // chain walks through it.
                                                    mPrintList.clear();
                                                    for (int i = 0; i < mListData.size(); i++) {
                                                        if (mListData.get(i).isSelect()){
                                                            mPrintList.add(mListData.get(i));
                                                        }
                                                    }
                                                    // With nothing selected, the user is prompted to
                                                    // choose rows and no print request is sent.
                                                    if (mPrintList.size() <= 0){
                                                        showToast("选择要打印的数据");
                                                        return;
                                                    }
                                                    if (!TextUtils.isEmpty(mListData.get(0).getSendId())){
                                                        // Only index 0 is started here. Each finished job
                                                        // starts the next index from its own callback.
                                                        getPrintAllData(mPrintList.get(0).getSendId(), 0);
                                                    }
                                                }
                                                isPrintExpressSheet = false;//运单表单
                                            }else {
                                                dialog.dismiss();
                                            }
                                        }
                                    }).setPositiveButton("确认").setPositiveButtonColor("#3388FF").show();
                                }
                            }
                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(TabMailActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
            default:break;
        }
    }

    /**
     * The filter buttons turn red while their filter is active and back to black when it is
     * cleared. updateOrderTypeBtn and updateQueryBtn apply the same scheme to their buttons.
     */
    public void updateOrderStateBtn(boolean isSearch){
        if (isSearch){
            tv_order_state.setTextColor(Color.parseColor("#F5222D"));
            iv_order_state.setImageResource(com.amap.api.navi.R.drawable.car_around_search_lesstime_hl_night);
        }else {
            tv_order_state.setTextColor(Color.parseColor("#000000"));
            iv_order_state.setImageResource(com.amap.api.navi.R.drawable.car_around_search_lesstime_hl);
        }
    }
    public void updateOrderTypeBtn(boolean isSearch){
        if (isSearch){
            tv_send_type.setTextColor(Color.parseColor("#F5222D"));
            iv_send_type.setImageResource(com.amap.api.navi.R.drawable.car_around_search_lesstime_hl_night);
        }else {
            tv_send_type.setTextColor(Color.parseColor("#000000"));
            iv_send_type.setImageResource(com.amap.api.navi.R.drawable.car_around_search_lesstime_hl);
        }
    }
    public void updateQueryBtn(boolean isSearch){
        if (isSearch){
            tv_order_query.setTextColor(Color.parseColor("#F5222D"));
            iv_order_query.setImageResource(com.amap.api.navi.R.drawable.car_around_search_lesstime_hl_night);
        }else {
            tv_order_query.setTextColor(Color.parseColor("#000000"));
            iv_order_query.setImageResource(com.amap.api.navi.R.drawable.car_around_search_lesstime_hl);
        }
    }

    /**
     * Ends whichever pull gesture started the request, chosen by isxia, so the header or footer
     * does not keep spinning.
     */
    private void clearRefreshUi(){
        if (isxia){
            mSwipeLayout.finishRefresh(true);
        }else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onSendMailActivonEvent(SendMailActivonEvent event){
        // Posted by other screens after an order changes. It is handled on the main thread and
        // reloads page 1 in place, with no loading dialog.
        isxia = true;
        nuber = 1;
        requestGetList(false);
    }
    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onSendMailTakePhoneEvent(SendMailTakePhoneEvent event){
        // Carries the same order id and image URL that onActivityResult reads, and leads to the
        // same confirmation and orderReceiving call.
        String url = event.getUrl();
        String id = event.getId();
        if (commomDialog == null || !commomDialog.isShowing()){
            commomDialog = new TowCommomDialog(context, R.style.dialog, "请确认是否对该订单进行接单操作？", new TowCommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        orderReceiving(true, id, url);
                        dialog.dismiss();
                    }
                }
            });
            commomDialog.setTitle("重要提醒");
            commomDialog.show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is the success value these screens return. The photo result carries "url"
        // and "id" extras.
        if (resultCode == 1 && requestCode == 1111){//拍照接单
            String url = data.getExtras().getString("url");
            String id = data.getExtras().getString("id");
            if (commomDialog == null || !commomDialog.isShowing()){
                commomDialog = new TowCommomDialog(context, R.style.dialog, "请确认是否对该订单进行接单操作？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            orderReceiving(true, id, url);
                            dialog.dismiss();
                        }
                    }
                });
                commomDialog.setTitle("重要提醒");
                commomDialog.show();
            }
        } else if (requestCode == REQUEST_BLUTE && resultCode == 1){
            // Results from the Bluetooth picker. With an empty address no connection is attempted.
            String bdAddress = data.getExtras().getString("address");
            String bdName = data.getExtras().getString("name");
            if (!TextUtils.isEmpty(bdAddress)){
                connectBlue(bdAddress, bdName);
            }
        }
    }

    /**************************打印*********************************/

    /**
     * 获取打印数据并打印
     * @param sendId 订单id
     * @param position 第几张单据
     */
    public void getPrintAllData(final String sendId, final int position) {
        // The title shows progress through the batch. For example, the second of three orders
        // shows "正在打印2/3".
        showLoadingDialog("正在打印" + (position + 1) + "/" + mPrintList.size(), " 数据正在传输请勿退出", true);
        server = BaseApplication.gatService();
        Map<String, String> params = server.getPrintData(SpUtils.getString(getApplication(), "userId", ""), sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPRINTDATA, "getprintdata", params
                , new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                final PrintBean printBean = BaseApplication.mGson.fromJson(result, PrintBean.class);

                                // The response code is compared as a string. A non-zero code stops
                                // the chain at this entry.
                                if (printBean.getCode().equals("0")) {
                                    final String waybillType = printBean.getData().getWaybillType();
                                    //1 按文本打印，否则按图片打印
                                    if ("1".equals(waybillType)){
                                        // The text path prints on a worker thread so the blocking
                                        // printer calls stay off the UI thread.
                                        threadBitmap = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Skipped entirely once onDestroy has cleared
                                                // isThreadFlag before the worker starts.
                                                if (isThreadFlag){
                                                    final String printData = printBean.getData().getPrintData();
                                                    try {
                                                        if (bluetoothConnectFlag) {// 已连接使能
                                                            int code;
                                                            // The result code is read back on the UI thread
                                                            // below. A positive code counts as printed and -1
                                                            // means the send failed.
                                                            code = PrinterHelper.printText(printData);
                                                            //sleep
                                                            Thread.sleep(2500);
                                                            // After the 2.5 second pause the next index is
                                                            // computed. For example, with 3 entries, finishing
                                                            // index 0 gives 1, and 1 < 3 starts entry 1.
                                                            final int selectPosition = position + 1;
                                                            final int finalCode = code;
                                                            // Back on the UI thread, the print count is recorded
                                                            // on success and the connection flag is dropped on
                                                            // -1. The chain continues only while the connection
                                                            // flag is still true; otherwise the dialog closes
                                                            // and the remaining entries are not printed.
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (finalCode > 0){//成功
                                                                        //更新打印状态
                                                                        updatePrintCount(sendId);
                                                                    } else if (finalCode == -1){//发送数据失败
                                                                        bluetoothConnectFlag = false;
                                                                    }
                                                                    if (selectPosition < mPrintList.size()){
                                                                        if (bluetoothConnectFlag){
                                                                            getPrintAllData(mPrintList.get(selectPosition).getSendId(), selectPosition);
                                                                        }else {
                                                                            dismissLoadingDialog();
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                            // After the last entry, message 1001 makes the
                                                            // handler reload page 1 on the main thread. This
                                                            // worker waits two more seconds and then closes the
                                                            // dialog.
                                                            if (selectPosition >= mPrintList.size()){
                                                                try {
                                                                    //刷新列表后延时2秒关闭加载框
                                                                    mHandler.sendEmptyMessage(1001);
                                                                    Thread.sleep(2000);
                                                                    dismissLoadingDialog();
                                                                }catch (Exception e){
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }else {
                                                            // If the connection dropped before this job, the
                                                            // dialog closes and the chain ends here.
                                                            dismissLoadingDialog();
                                                        }
                                                    }catch (Exception e){
                                                        // Any exception here, including an interrupt during
                                                        // the sleeps, closes the dialog and shows a printer
                                                        // error on the UI thread.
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
                                    }else {
                                        // The image path decodes the base64 print data into a
                                        // bitmap on a worker thread and sends it to the printer.
                                        threadBitmap  = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isThreadFlag){
                                                    //生成小票
                                                    Bitmap bitmap = base64ToBitmap(printBean.getData().getPrintData());
                                                    // A bitmap that fails to decode ends the chain with
                                                    // a toast. The remaining entries are not printed.
                                                    if (bitmap != null){
                                                        try {
                                                            if (bluetoothConnectFlag){//打印
                                                                // The print area's height is taken from the bitmap
                                                                // so the area fits the image. All arguments are
                                                                // passed to PrinterHelper as strings.
                                                                PrinterHelper.printAreaSize("" + 0, "" + 576, "" + 200, "" + bitmap.getHeight(), "" + 1);
                                                                final int code = PrinterHelper.printBitmapCPCL(bitmap, 0, 0, 0, 0, 0);

                                                                // The calls run in a fixed order: area, then bitmap
                                                                // data, then Form, then Print.
                                                                PrinterHelper.Form();

                                                                PrinterHelper.Print();//打印

                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (code > 0){//成功
                                                                            //更新打印状态
                                                                            updatePrintCount(sendId);
                                                                        } else if (code == -1){//发送数据失败
                                                                            showToast("发送失败");
                                                                            bluetoothConnectFlag = false;
                                                                        }else if (code == -2){//bitmap为空
                                                                            showToast("bitmap为空");
                                                                        }else if (code == -3){//图片数据超过打印机缓冲区
                                                                            showToast("图片数据超过打印机缓冲区");
                                                                        }
                                                                        // The next index is computed the same way as on the
                                                                        // text path. After the last entry, page 1 is
                                                                        // reloaded directly, without the handler delay the
                                                                        // text path uses.
                                                                        final int selectPosition = position + 1;
                                                                        if (selectPosition < mPrintList.size()){
                                                                            if (bluetoothConnectFlag){
                                                                                getPrintAllData(mPrintList.get(selectPosition).getSendId(), selectPosition);
                                                                            }else {
                                                                                dismissLoadingDialog();
                                                                            }
                                                                        }else {
                                                                            // Only nuber is reset, while isxia keeps the value
                                                                            // of the last pull gesture. That value decides
                                                                            // whether the reload clears rows or carries their
                                                                            // selection over.
                                                                            nuber = 1;
                                                                            requestGetList(false);

                                                                            dismissLoadingDialog();
                                                                        }
                                                                    }
                                                                });
                                                            }else {
                                                                dismissLoadingDialog();
                                                            }
                                                        }catch (Exception e){
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    showToast(" 图片生成失败");
                                                                    dismissLoadingDialog();
                                                                }
                                                            });
                                                            e.printStackTrace();
                                                        }finally {
                                                            // The bitmap is recycled once the printer calls
                                                            // return. The UI runnable posted above reads only
                                                            // the result code, not the bitmap.
                                                            bitmap.recycle();
                                                        }
                                                    }else {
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
                                    // A refused print request closes the dialog and shows the
                                    // server message. Later entries in mPrintList are not
                                    // attempted.
                                    dismissLoadingDialog();
                                    String error = printBean.getMessage();
                                    Toast.makeText(getApplication(), error, Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception e){
                                dismissLoadingDialog();
                                e.printStackTrace();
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
     * 更新打印次数
     */
    public void updatePrintCount(String sendId) {
        // Posts the same user id and sendId parameters as the print-data request to the
        // print-count endpoint. Both callbacks are empty, so a failure here is silent and the list
        // is refreshed only at the end of the print chain.
        server = BaseApplication.gatService();
        Map<String, String> params = server.getPrintData(SpUtils.getString(getApplication(), "userId", ""), sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATEPRINTCOUNT, "updatePrintCount", params
                , new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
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
     * @param address 设备地址
     * @param bdName 设备名称
     */
    public void connectBlue(final String address, final String bdName){
        // An empty address is ignored without showing any dialog.
        if (!TextUtils.isEmpty(address)){
            showLoadingDialog("连接中", true);
            // Opening the port blocks, so it runs on its own thread and only the outcome is posted
            // to the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        PrinterHelper.portClose();// 先关闭上一次连接，再打开新的连接

                        // A return value of 0 means the port opened. Any other value is treated as
                        // a failed connection.
                        final int result = PrinterHelper.portOpenBT(address);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result == 0){
                                    Log.i("TAG", "连接成功......");
                                    // The connected address is saved under "print_device". The
                                    // connection flag is set only on this path.
                                    SpUtils.setString(context, "print_device", address);
                                    bluetoothConnectFlag = true;
                                    showToast("蓝牙已连接：" + bdName);
                                    try {
                                        dismissLoadingDialog();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }else {
                                    Log.i("TAG", result + "连接失败......");
                                    dismissLoadingDialog();
                                    showToast("连接失败，请重启打印机");
                                }
                            }
                        });
                    }catch (Exception e){
                        // An exception from closing or opening the port is shown as the same
                        // failure message as a non-zero result.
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
     * Called from the image print worker. A null return sends that worker down its "图片生成失败"
     * branch.
     */
    public Bitmap base64ToBitmap(String base64String) {
        return ImageUtils.base64ToBitmap(base64String);
    }

    /**
     * 注册蓝牙监听
     */
    public void registerBlueListener(){
        // Listens for adapter state changes and for link connects and disconnects. The receiver is
        // registered once, from onCreate.
        bleListenerReceiver  = new BluetoothMonitorReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//蓝牙状态
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);//蓝牙断开
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);//蓝牙连接


        registerReceiver(bleListenerReceiver, intentFilter);
    }

    /**
     * 取消蓝牙监听
     */
    public void unRegisterBlueListener(){
        // The null check avoids an unregister call when no receiver was ever created.
        if (bleListenerReceiver != null){
            unregisterReceiver(bleListenerReceiver);
        }
    }

    /**
     * 蓝牙监听广播
     */
    public class BluetoothMonitorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored.
            String action = intent.getAction();
            if (action != null){
                switch (action){
                    case BluetoothAdapter.ACTION_STATE_CHANGED://蓝牙状态
                        // The state defaults to 0 if the extra is missing. Only STATE_OFF changes
                        // anything: it clears the connection flag.
                        int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        switch (blueState){
                            case BluetoothAdapter.STATE_OFF://蓝牙关闭
                                Toast.makeText(context, "蓝牙已中断", Toast.LENGTH_SHORT).show();
                                bluetoothConnectFlag = false;
                                break;
                        }
                        break;
                    case BluetoothDevice.ACTION_ACL_CONNECTED://蓝牙连接
                        // A link coming up changes nothing here; only a successful connectBlue
                        // sets the connection flag.
                        break;
                    case BluetoothDevice.ACTION_ACL_DISCONNECTED://蓝牙断开
                        // Any device's link dropping clears the flag, because the receiver does
                        // not check which device disconnected. The user must reconnect through the
                        // Bluetooth button before printing again.
                        Toast.makeText(context, "蓝牙已中断", Toast.LENGTH_SHORT).show();
                        bluetoothConnectFlag = false;
                        break;
                }
            }
        }
    }


    /**
     * Created during field initialization, so it binds to the main thread's Looper. Message 1001
     * is therefore handled on the main thread even though a print worker sends it.
     */
    MyHandler mHandler = new MyHandler(this);
    private static class MyHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a destroyed activity alive. Messages
         * that arrive after the activity is collected are dropped.
         */
        WeakReference<TabMailActivity> mActivityReference;
        MyHandler(TabMailActivity activity) {
            mActivityReference = new WeakReference<TabMailActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final TabMailActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Receives messages forwarded by MyHandler. The boolean it returns is not used by MyHandler.
     */
    public boolean handleMessage(Message message){
        switch (message.what) {
            case 1001:
                // Sent at the end of the text print chain. It reloads page 1 so the rows show
                // their updated print state.
                nuber = 1;
                requestGetList(false);
                break;
        }
        return false;
    }
    /**************************activity*********************************/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only requests tagged "sendlist" are cancelled. Other requests still in flight can still
        // run their callbacks.
        BaseApplication.getHttpQueue().cancelAll("sendlist");
        // Undoes the registration in initEvent so events stop reaching this destroyed instance.
        EventBus.getDefault().unregister(this);
        try {
            // The printer port is closed so the next screen or connection starts fresh. Any
            // exception from closing is ignored.
            PrinterHelper.portClose();
        }catch (Exception e){

        }
        // Drops a pending reload so it cannot fire after destruction.
        if (mHandler.hasMessages(1001)){
            mHandler.removeMessages(1001);
        }

        if (threadBitmap != null){
            // The flag stops a worker that has not yet reached its check. The interrupt wakes a
            // worker that is sleeping between jobs, which then goes to its exception branch.
            isThreadFlag = false;
            threadBitmap.interrupt();
        }

        // Paired with registerBlueListener in onCreate. Without it, the receiver would stay
        // registered after the activity is destroyed.
        unRegisterBlueListener();
    }
}
