/*
 * Shows the signed-in user's mail orders as a paged, filterable list. It also lets the user
 * cancel, edit or accept orders, and prints the selected orders on a Bluetooth printer through
 * PrinterHelper. requestGetList is the single loader for the list: it reads the shared page
 * counter nuber, the refresh flag isxia and the filter fields, and rebuilds mListData, which
 * TabMailAdapter reads directly. Almost every action finishes by setting nuber to 1 and isxia to
 * true and calling requestGetList again, so the list always shows server state after a change.
 * Printing needs a connection first: the device picker result reaches connectBlue, which sets
 * bluetoothConnectFlag. The print commands then copy the selected rows into mPrintList and walk it
 * one order at a time, printing each on a background thread. onDestroy releases what onCreate set
 * up: requests, EventBus, the printer port, the handler, the print thread and the Bluetooth
 * receiver.
 */
package post.cn.zoomshare.shop.send.mail;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import post.cn.zoomshare.dialog.BottomFourAndThreeItemChooseDialog;
import post.cn.zoomshare.dialog.BottomQuerySaleOrderDialog;
import post.cn.zoomshare.dialog.ShowPickDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.dialog.WheelViewDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.ImageUtils;
import post.cn.zoomshare.util.ImageViewUtils;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * A single onClick dispatches on the clicked view's id. initEvent registers the filter bars, the
 * select-all row, the accept button, the print button, the back button and the Bluetooth button
 * with it.
 */
@SuppressLint("NewApi")
public class TabMailActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recycleView;
    private LinearLayout img_back, layout_empty;
    private TextView title;
    private SmartRefreshLayout mSwipeLayout;
    private TabMailAdapter mailAdapter;
    private Get2Api server;
    private Context mContext;
    /**
     * The page number sent to the server with a fixed page size of "10". Load-more increments it.
     * onError and empty or failed load-more responses step it back, so the next scroll asks for
     * the same page again. Refreshes, filter changes and completed actions reset it to 1.
     */
    private int nuber = 1;
    /**
     * isxia is true when the next list response should replace the rows: pull-to-refresh, a filter
     * change or a reload after an action. It is false for load-more. It controls whether onSuccess
     * clears mListData and which animation clearRefreshUi ends. isPrintExpressSheet is only reset
     * to false after a print confirmation.
     */
    private boolean isxia = true, isPrintExpressSheet = false;
    /**
     * The same list instance is handed to TabMailAdapter in initData. It must be changed in place
     * with clear or addAll and then notified, never reassigned, or the adapter would keep showing
     * the old list.
     */
    private List<MailWaitSendBean.DataBean.SendOrderListBean> mListData;

    /**
     * The texts in these lists are compared literally in the onClick selection handlers. Any
     * wording change here must be made in the matching if-chains too, or the choice is silently
     * ignored.
     */
    private List<String> mOrderStateList, mSendTypeList, mOrderQuery, mSelectPrintList;
    private TextView tv_order_state, tv_send_type, tv_order_query;
    private ImageView iv_order_state, iv_send_type, iv_order_query;
    private LinearLayout ll_order_state, ll_send_type, ll_order_query, ll_blu, ll_message_tip;
    /**
     * sendType and isSchedule go to the server, and "" means no filter. stateStr and typeStr only
     * remember the label last chosen, so the wheel dialog can preselect it when reopened. The
     * order-state wheel writes sendType.
     */
    private String sendType = "", stateStr = "全部", isSchedule = "", typeStr = "全部";
    private BottomQuerySaleOrderDialog bottomQuerySaleOrderDialog;
    //时间和收寄件人信息
    private String dateBegin = "", dateEnd = "", senderName, senderPhone, waybillNo, printStatus = "";
    private BluetoothChooseDialog bluetoothChooseDialog;
    /**
     * Snapshot of the rows that were selected when a print was confirmed. The print chain indexes
     * into it by position, so it has to stay unchanged until the last order has been handled.
     */
    private List<MailWaitSendBean.DataBean.SendOrderListBean> mPrintList = new ArrayList<>();
    //蓝牙相关配置
    public BluetoothAdapter adapter;
    public static BluetoothDevice btDev;
    /**
     * Set true only by a successful connectBlue. It is cleared when the adapter turns off, when
     * any ACL link drops, or when the printer reports -1. Every print path checks it before
     * sending anything.
     */
    public boolean bluetoothConnectFlag = false;
    public static BluetoothSocket btSocket;
    private BluetoothAdapter myBluetoothAdapter = null;
    private InputStream inputStream;
    /**
     * isThreadFlag is read at the start of each print thread. onDestroy sets it false, so a thread
     * that has not reached its check yet prints nothing. isAllSelect is the current state of the
     * select-all toggle.
     */
    private boolean isThreadFlag = true, isAllSelect;
    /**
     * Holds only the most recently created print thread. Earlier threads are overwritten here, so
     * onDestroy can interrupt only the last one.
     */
    private Thread threadBitmap;
    public static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";

    private LinearLayout ll_all_select;
    private ImageView iv_all_select;
    private TextView tv_all_select, tv_sure, tv_print;
    /**
     * Request codes that onActivityResult uses to tell apart camera and gallery results. The
     * device-picker code, REQUEST_BLUTE, is declared near the end of the class.
     */
    private static final int RQUEST_CODE_TAKE_PHONE = 1111, PHOTO_REQUEST_GALLERY = 2222;
    private ShowPickDialog showPickDialog;
    /**
     * The gallery result reaches onActivityResult and then uploadimg without any order id. The id
     * is stored here when the gallery is opened, and the upload's confirm dialog reads it back.
     */
    private String currentSendId = "";
    private Bitmap outStockBitmap;
    /**
     * Shared confirmation dialog. Each caller checks isShowing before building a new one, so
     * repeated taps do not stack duplicate cancel or accept confirmations.
     */
    private TowCommomDialog commomDialog;

    private TextView tvTip;
    /**
     * Registered in onCreate through registerBlueListener and released in onDestroy through
     * unRegisterBlueListener.
     */
    private BluetoothMonitorReceiver bleListenerReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The setup order matters. initData needs the views from initView and creates mailAdapter,
        // and initEvent attaches listeners to mailAdapter, so it must run after initData.
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_tab_mail);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        mContext = this;
        initView();
        initData();
        initEvent();
        registerBlueListener();
    }

    private void initView() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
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

        //消息提示框
        ll_message_tip = (LinearLayout) findViewById(R.id.ll_message_tip);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-to-refresh reloads page 1 with replacement. It passes false so no loading dialog
        // appears, because the refresh header already shows progress.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                requestGetList(false);
            }
        });

        // Load-more raises the page before the request. Example: on page 2 a scroll asks for page
        // 3; if page 3 comes back empty, onSuccess sets nuber back to 2.
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isxia = false;
                nuber = nuber + 1;
                requestGetList(false);
            }
        });


    }

    private void initData() {
        title.setText("寄件订单");

        // Labels for the print chooser, matched in the tv_print handler: 订单号 (order number) prints
        // through printCustomData and 运单号 (waybill number) through printWaybillType.
        mSelectPrintList = new ArrayList<>();
        mSelectPrintList.add("订单号");
        mSelectPrintList.add("运单号");

        // The order here is the order the wheel displays. The mapping from each label to a server
        // sendType code lives in the ll_order_state handler.
        mOrderStateList = new ArrayList<>();
        mOrderStateList.add("待接单");
        mOrderStateList.add("已接单");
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
        // The first load shows the loading dialog. nuber and isxia still hold their field defaults
        // of 1 and true, so it replaces an empty list with page 1.
        requestGetList(true);
        tvTip.requestFocus();
        // The tip banner follows the cached takeOrderImageSwitch setting. getStoreSetting
        // refreshes that setting from the server and updates the banner again.
        if (SpUtils.getBooolean(getApplication(), "takeOrderImageSwitch", false)) {
            ll_message_tip.setVisibility(View.VISIBLE);
        } else {
            ll_message_tip.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        // Paired with the unregister in onDestroy. It enables onSendMailActivonEvent and
        // onSendMailTakePhoneEvent, both delivered on the main thread.
        EventBus.getDefault().register(this);
        ll_blu.setOnClickListener(this);
        img_back.setOnClickListener(this);
        ll_order_state.setOnClickListener(this);
        ll_send_type.setOnClickListener(this);
        ll_order_query.setOnClickListener(this);
        ll_all_select.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_print.setOnClickListener(this);
        mailAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(TabMailActivity.this.mContext, TabMailDetailActivity.class);
                // The detail screen receives only the sendId and loads everything else itself.
                intent.putExtra("sendId", mListData.get(position).getSendId());
                startActivity(intent);
            }
        });

        mailAdapter.setOnItemActionListener(new TabMailAdapter.OnItemActionListener() {
            @Override
            public void cancelOrder(int position) {
                // A new cancel confirmation is built only when no shared dialog is on screen.
                if (TabMailActivity.this.commomDialog == null || !TabMailActivity.this.commomDialog.isShowing()) {
                    TabMailActivity.this.commomDialog = new TowCommomDialog(TabMailActivity.this.context, R.style.dialog, "请确认是否取消该订单？                    「线上支付：取消成功后将原路返回」", new TowCommomDialog.OnCloseListener() {
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // The sendId is read from mListData when the user confirms, using
                                // the position captured when the cancel button was tapped.
                                TabMailActivity.this.cancenOrder(TabMailActivity.this.mListData.get(position).getSendId());
                                dialog.dismiss();
                            }
                        }
                    });
                    TabMailActivity.this.commomDialog.setTitle("重要提醒");
                    TabMailActivity.this.commomDialog.show();
                }
            }

            @Override
            public void updateOrder(int position) {
                // Editing starts with a detail request. requestGetDetail repacks the response and
                // opens the edit screen itself.
                TabMailActivity.this.requestGetDetail(TabMailActivity.this.mListData.get(position).getSendId());
            }

            @Override
            public void receiveOrder(int position) {
                // Accepting depends on the cached takeOrderImageSwitch. When it is on, the user
                // must supply a photo from the gallery or the camera, and the acceptance goes out
                // through orderReceiving with the image URL. When it is off, a plain confirmation
                // sends the single id through batchOrderReceiving.
                if (SpUtils.getBooolean(TabMailActivity.this.getApplication(), "takeOrderImageSwitch", false)) {
                    showPickDialog = new ShowPickDialog(TabMailActivity.this.mContext);
                    showPickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
                        @Override
                        public void choosePhone() {
                            // Saved before leaving because the gallery result carries no order id.
                            // uploadimg later reads currentSendId for the acceptance.
                            currentSendId = mListData.get(position).getSendId();
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setType("image/*");
                            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                            showPickDialog.dismiss();
                        }

                        @Override
                        public void pickPhone() {
                            // Camera and storage permission are both required. If denied, the
                            // app's system settings page is opened so the user can grant them.
                            MPermissionUtils.requestPermissionsResult(TabMailActivity.this, 1, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    new MPermissionUtils.OnPermissionListener() {
                                        @SuppressLint("MissingPermission")
                                        @Override
                                        public void onPermissionGranted() {
                                            Intent intent = new Intent(TabMailActivity.this, TakePhoneMailActivity.class);
                                            // The camera screen gets the id and returns it with
                                            // the image URL, so the camera path does not need
                                            // currentSendId.
                                            intent.putExtra("id", mListData.get(position).getSendId());
                                            startActivityForResult(intent, RQUEST_CODE_TAKE_PHONE);
                                        }

                                        @Override
                                        public void onPermissionDenied() {
                                            showToast("缺少拍照权限，请在设置中开启权限");
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivityForResult(intent, 1);
                                        }
                                    });
                        }
                    });
                    showPickDialog.show();
                } else if (TabMailActivity.this.commomDialog == null || !TabMailActivity.this.commomDialog.isShowing()) {
                    TabMailActivity.this.commomDialog = new TowCommomDialog(TabMailActivity.this.context, R.style.dialog, "接单成功后请及时联系寄件人进行付款", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // A one-element list lets a single acceptance reuse the batch
                                // endpoint.
                                List<String> mBatchList = new ArrayList<>();
                                mBatchList.add(TabMailActivity.this.mListData.get(position).getSendId());
                                batchOrderReceiving(true, mBatchList);
                                dialog.dismiss();
                            }
                        }
                    });
                    TabMailActivity.this.commomDialog.setTitle("重要提醒");
                    TabMailActivity.this.commomDialog.setPositiveButtonColor("#3388FF");
                    TabMailActivity.this.commomDialog.show();
                }
            }

            @Override
            public void selectOrder(int position) {
                // Only rows with sendStatus "1" are counted, as nuberAll, and the selected ones
                // among them, as nuber; these locals shadow the page field. Example: 3 such rows
                // with 3 selected gives isAllSelect true. With a non-empty list containing no
                // status-"1" row, 0 equals 0, so isAllSelect also becomes true.
                int nuber = 0;
                int nuberAll = 0;
                for (int i = 0; i < mListData.size(); i++) {
                    if ("1".equals(mListData.get(i).getSendStatus())) {
                        nuberAll++;
                        if (mListData.get(i).isSelect()) {
                            nuber++;
                        }
                    }
                }

                if (mListData.size() > 0 && nuber == nuberAll) {
                    tv_all_select.setText("全选");
                    isAllSelect = true;
                } else {
                    tv_all_select.setText("全选");
                    isAllSelect = false;
                }
            }
        });

    }

    /**
     * Loads one page using the current page, filters and printStatus. isOnRequest only decides
     * whether a loading dialog appears; the success and error callbacks always dismiss it and stop
     * the refresh animation.
     */
    private void requestGetList(boolean isOnRequest) {
        if (isOnRequest) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        Map<String, String> map;
        // The page size "10" here must match the < 10 check in onSuccess that detects the last
        // page.
        map = server.sendlist(SpUtils.getString(getApplication(), "userId", null), nuber + "", "10", sendType, isSchedule, dateBegin, dateEnd, senderName, senderPhone, waybillNo);
        map.put("printStatus", printStatus);
        // The "sendlist" tag is what onDestroy cancels, so a pending list load does not call back
        // into a destroyed screen.
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDLIST, "sendlist", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                dismissLoadingDialog();
                // Only a failed load-more rolls the page back. A failed refresh leaves nuber at 1.
                if (!isxia && nuber > 1) {
                    nuber--;
                }
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) {
                clearRefreshUi();
                dismissLoadingDialog();
                // For a replacing load, old rows disappear before the response is parsed. If
                // parsing then fails, the empty view is shown instead of stale rows.
                if (isxia) {
                    mListData.clear();
                    mailAdapter.notifyDataSetChanged();
                }
                if (response != null) {
                    try {
                        MailWaitSendBean bean = BaseApplication.mGson.fromJson(response, MailWaitSendBean.class);
                        if (bean.getCode() == 0) {
                            List<MailWaitSendBean.DataBean.SendOrderListBean> list = bean.getData().getSendOrderList();
                            if (list != null && list.size() > 0) {
                                // On page 1, each incoming row is marked selected when a currently
                                // held row with the same sendId is selected. The old rows are then
                                // dropped before the new ones are appended.
                                if (nuber == 1) {
                                    for (int i = 0; i < list.size(); i++) {
                                        MailWaitSendBean.DataBean.SendOrderListBean bean1 = list.get(i);
                                        for (int j = 0; j < mListData.size(); j++) {
                                            if (bean1.getSendId().equals(mListData.get(j).getSendId())) {
                                                if (mListData.get(j).isSelect()) {
                                                    bean1.setSelect(true);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    mListData.clear();
                                }
                                mListData.addAll(list);
                                mailAdapter.notifyDataSetChanged();

                                // Switches between the list and the empty placeholder according to
                                // the combined row count.
                                if (mListData.size() > 0) {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }

                                // A short page means the end of the data. Example: 7 rows disables
                                // load-more. Exactly 10 keeps it enabled, and if the next page is
                                // empty the else branch below rolls nuber back.
                                if (list == null || list.size() < 10) {
                                    mSwipeLayout.setNoMoreData(true);
                                } else {
                                    mSwipeLayout.setNoMoreData(false);
                                }

                                // This local nuber shadows the page field. It counts selected rows
                                // over the whole list and has no effect on paging.
                                int nuber = 0;
                                for (int i = 0; i < mListData.size(); i++) {
                                    if (mListData.get(i).isSelect()) {
                                        nuber++;
                                    }
                                }
                                // The label and isAllSelect are recomputed after every successful
                                // page. Appending unselected rows to a fully selected list
                                // therefore turns the toggle back off.
                                if (mListData.size() > 0 && nuber == mListData.size()) {
                                    tv_all_select.setText("非全选");
                                    isAllSelect = true;
                                } else {
                                    tv_all_select.setText("全选");
                                    isAllSelect = false;
                                }
                            } else {
                                // Empty page: page 1 clears the list. If nothing remains, the
                                // empty view is shown; otherwise this was a load-more past the end
                                // and the page steps back.
                                if (nuber == 1) {
                                    mListData.clear();
                                }
                                if (mListData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    mailAdapter.notifyDataSetChanged();
                                } else {
                                    nuber = nuber - 1;
                                }
                            }
                        } else {
                            // A non-zero server code is handled like an empty page, and the
                            // server's message is shown as well.
                            if (mListData.size() == 0) {
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                                mailAdapter.notifyDataSetChanged();
                            } else {
                                nuber = nuber - 1;
                            }
                            showToast(bean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mListData.size() == 0) {
                            mSwipeLayout.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                            mailAdapter.notifyDataSetChanged();
                        } else {
                            nuber = nuber - 1;
                        }
                    }
                }
            }
        });
    }

    /**
     * 取消订单
     *
     * @param sendId 扫描Id
     */
    public void cancenOrder(String sendId) {
        // Cancels one order for the current user. A "0" code shows a success toast and reloads
        // page 1 without a dialog. Any other code shows the server message, and malformed JSON is
        // only logged.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map;
        map = server.cancenorder(sendId, SpUtils.getString(getApplication(), "userId", ""));
        VolleyRequest.requestPost(getApplication(), IPAPI.CANCENORDER, "cancenorder", map, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        if (code.equals("0")) {
                            Toast.makeText(getApplicationContext(), "订单取消成功！", Toast.LENGTH_SHORT).show();
                            isxia = true;
                            nuber = 1;
                            requestGetList(false);
                        } else {
                            String message = jsonObject.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Accepts one or more orders at once. The id list is sent as a JSON array string, for example
     * ["a","b"]. Success and failure both reload page 1 so the rows reflect the server. On success
     * the loading dialog stays up until the reload's callback dismisses it.
     */
    public void batchOrderReceiving(boolean isDialog, List<String> mBatch) {
        if (isDialog) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        Map<String, String> map;
        // Gson turns the List<String> into the array text that batchOrderReceiving puts in the
        // request map.
        map = server.batchOrderReceiving(BaseApplication.mGson.toJson(mBatch));
        VolleyRequest.requestPost(getApplication(), IPAPI.BATCHORDERRECEIVING, "batchorderreceiving", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, TabMailActivity.this.getApplication()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if ("0".equals(jsonObject.getString("code"))) {
                            showToast("接单成功");
                            isxia = true;
                            nuber = 1;
                            requestGetList(false);
                        } else {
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
        });
    }

    /**
     * Accepts a single order together with the URL of its photo. The map is built directly with
     * the keys sendId and takeOrderImage, not through the service helper. Result handling matches
     * batchOrderReceiving.
     */
    public void orderReceiving(boolean isDialog, String sendId, String takeOrderImage) {
        if (isDialog) {
            showLoadingDialog("正在加载");
        }
        Map<String, String> map = new HashMap<>();
        map.put("sendId", sendId);
        map.put("takeOrderImage", takeOrderImage);
        VolleyRequest.requestPost(getApplication(), IPAPI.ORDERRECEIVING, "orderreceiving", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, TabMailActivity.this.getApplication()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if ("0".equals(jsonObject.getString("code"))) {
                            showToast("接单成功");
                            isxia = true;
                            nuber = 1;
                            requestGetList(false);
                        } else {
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
        });
    }

    /**
     * 修改订单
     */
    public void requestGetDetail(String sendId) {
        // Fetches one order's details and converts them into what SendSingleMailActivity expects.
        // The recipient goes into a MailRecipientsInfoBean holding one MailSendInfoBean package,
        // the list is passed as "jsonData", and the sender is passed as client* extras.
        showLoadingDialog("正在加载....");
        Map<String, String> map = BaseApplication.gatService().senduserorderdetails(sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSENDORDERDETAILS, "getsendorderdetails", map, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        MailDetailBean bean = BaseApplication.mGson.fromJson(response, MailDetailBean.class);
                        if (bean.getCode() == 0) {

                            // The recipient fields are copied into both beans.
                            // MailRecipientsInfoBean describes the addressee, and MailSendInfoBean
                            // carries them again together with the parcel data.
                            MailDetailBean.DataBean.SendOrderBean sendOrder = bean.getData().getSendOrder();
                            List<MailRecipientsInfoBean> recipientsInfo = new ArrayList<>();
                            MailRecipientsInfoBean mailRecipientsInfoBean = new MailRecipientsInfoBean();
                            mailRecipientsInfoBean.setRecipientsName(sendOrder.getRecipientsName());

                            mailRecipientsInfoBean.setRecipientsPhone(sendOrder.getRecipientsPhone());
                            mailRecipientsInfoBean.setRecipientsProvince(sendOrder.getRecipientsProvince());
                            mailRecipientsInfoBean.setRecipientsCity(sendOrder.getRecipientsCity());
                            mailRecipientsInfoBean.setRecipientsCounty(sendOrder.getRecipientsCounty());
                            if (!TextUtils.isEmpty(sendOrder.getRecipientsAddress()) && sendOrder.getRecipientsAddress().contains(sendOrder.getRecipientsProvince())) {
                                mailRecipientsInfoBean.setRecipientsAddress(sendOrder.getRecipientsAddress());
                            } else {
                                mailRecipientsInfoBean.setRecipientsAddress(sendOrder.getRecipientsAddress());
                            }
                            mailRecipientsInfoBean.setRecipientsAreaid(sendOrder.getRecipientsProvinceCode());
                            mailRecipientsInfoBean.setRecipientsId(sendOrder.getRecipientsId());


                            MailSendInfoBean mPackageInfBean = new MailSendInfoBean();
                            mPackageInfBean.setRecipientsName(sendOrder.getRecipientsName());

                            mPackageInfBean.setRecipientsPhone(sendOrder.getRecipientsPhone());
                            mPackageInfBean.setRecipientsProvince(sendOrder.getRecipientsProvince());
                            mPackageInfBean.setRecipientsCity(sendOrder.getRecipientsCity());
                            mPackageInfBean.setRecipientsCounty(sendOrder.getRecipientsCounty());
                            if (!TextUtils.isEmpty(sendOrder.getRecipientsAddress()) && sendOrder.getRecipientsAddress().contains(sendOrder.getRecipientsProvince())) {
                                mPackageInfBean.setRecipientsAddress(sendOrder.getRecipientsAddress());
                            } else {
                                mPackageInfBean.setRecipientsAddress(sendOrder.getRecipientsAddress());
                            }
                            mPackageInfBean.setRecipientsAreaid(sendOrder.getRecipientsProvinceCode());

                            mPackageInfBean.setUpExpressId(sendOrder.getUpExpressId());
                            mPackageInfBean.setExpressName(sendOrder.getExpressName());
                            mPackageInfBean.setGoodsType(sendOrder.getGoodsType());
                            // Numeric fields become strings through + "". actualCosts fills both
                            // the actual price and the estimated cost, and the package count is
                            // fixed at 1.
                            mPackageInfBean.setWeight(sendOrder.getActualWeight() + "");
                            mPackageInfBean.setActualPrice(sendOrder.getActualCosts() + "");
                            mPackageInfBean.setEstimatedCost(sendOrder.getActualCosts() + "");
                            mPackageInfBean.setPackageNum(1);
                            mPackageInfBean.setCostPrice(sendOrder.getCostPrice() + "");
                            mPackageInfBean.setGeneratedType(sendOrder.getGeneratedType());
                            mPackageInfBean.setRecipientsId(sendOrder.getRecipientsId());
                            mPackageInfBean.setRemark(sendOrder.getRemark());
                            mPackageInfBean.setWaybillNo(sendOrder.getWaybillNo());

                            mPackageInfBean.setRecipientsId(sendOrder.getRecipientsId());

                            mPackageInfBean.setSendType(sendOrder.getSendType());
                            mPackageInfBean.setBiztypeId(sendOrder.getBiztypeId());

                            // The package bean is nested inside the recipient bean, and that
                            // single recipient is the only element of the list that is serialized.
                            mailRecipientsInfoBean.getPackageInfo().add(mPackageInfBean);
                            recipientsInfo.add(mailRecipientsInfoBean);

                            Intent intent = new Intent(TabMailActivity.this, SendSingleMailActivity.class);
                            intent.putExtra("jsonData", BaseApplication.mGson.toJson(recipientsInfo));

                            intent.putExtra("clientId", sendOrder.getSenderId());
                            intent.putExtra("clientName", sendOrder.getSenderName());
                            intent.putExtra("clientPhone", sendOrder.getSenderPhone());
                            intent.putExtra("clientAreaid", sendOrder.getSenderProvinceCode());
                            intent.putExtra("clientProvince", sendOrder.getSenderProvince());
                            intent.putExtra("clientCity", sendOrder.getSenderCity());
                            intent.putExtra("clientCounty", sendOrder.getSenderCounty());

                            if (!TextUtils.isEmpty(sendOrder.getSenderAddress()) && sendOrder.getSenderAddress().contains(sendOrder.getSenderProvince())) {
                                intent.putExtra("clientAddress", sendOrder.getSenderAddress());
                            } else {
                                intent.putExtra("clientAddress", sendOrder.getSenderAddress());
                            }

                            intent.putExtra("sendId", sendOrder.getSendId());
                            intent.putExtra("deductionMoney", sendOrder.getDeductionMoney());
                            // Maps the order's sendType to the edit screen's type extra: "1" gives
                            // 7, "2" gives 6, "3" gives 8, and anything else, including null,
                            // gives 0. Example: an order with sendType "2" opens with type 6.
                            if ("1".equals(sendOrder.getSendType())) {
                                intent.putExtra("type", 7);
                            } else if ("2".equals(sendOrder.getSendType())) {
                                intent.putExtra("type", 6);
                            } else if ("3".equals(sendOrder.getSendType())) {
                                intent.putExtra("type", 8);
                            } else {
                                intent.putExtra("type", 0);
                            }

                            intent.putExtra("realName", sendOrder.getRealName());
                            intent.putExtra("idcard", sendOrder.getIdcard());
                            startActivity(intent);
                        } else {
                            String message = bean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Outside the try block, so the dialog is dismissed after success, a server error
                // or a parse failure.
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
     * 查询系统设置
     */
    public void getStoreSetting() {
        // Refreshes the store settings, then, whatever the outcome of parsing, tries a batch
        // acceptance of the selected rows. A network error stops at the toast, so no acceptance is
        // attempted.
        server = BaseApplication.gatService();
        Map<String, String> map;
        map = server.inquirehomepagecount(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSTORESETTING, "getstoresetting", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) {
                // Declared here and used later as the loop index for collecting selected ids.
                int i = 0;
                if (response != null) {
                    try {
                        HomeMailBean mBean = BaseApplication.mGson.fromJson(response, HomeMailBean.class);
                        if (mBean.getCode() == 0) {
                            HomeMailBean.DataBean data = mBean.getData();
                            // Each server flag equal to 0 is stored as true. Example:
                            // takeOrderImage 0 stores takeOrderImageSwitch true and shows the tip
                            // banner.
                            if (data.getRealName() == 0) {
                                SpUtils.setBooolean(getApplication(), "realNameSwitch", true);
                            } else {
                                SpUtils.setBooolean(getApplication(), "realNameSwitch", false);
                            }
                            if (data.getTakeOrderImage() == 0) {
                                SpUtils.setBooolean(getApplication(), "takeOrderImageSwitch", true);
                                ll_message_tip.setVisibility(View.VISIBLE);
                            } else {
                                SpUtils.setBooolean(getApplication(), "takeOrderImageSwitch", false);
                                ll_message_tip.setVisibility(View.GONE);
                            }
                            if (data.getOnlinePayment() == 0) {
                                SpUtils.setBooolean(getApplication(), "onlinePayment", true);
                            } else {
                                SpUtils.setBooolean(getApplication(), "onlinePayment", false);
                            }
                        } else {
                            String message = mBean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
                // Batch acceptance sends no photos, so it is refused while the photo switch is on.
                // Each order must then be accepted individually from its row.
                if (SpUtils.getBooolean(getApplication(), "takeOrderImageSwitch", false)) {
                    showToast("批量接单不可使用");
                    return;
                }
                // Collects the sendId of every selected row, whatever its status.
                final List<String> mBatchList = new ArrayList<>();
                while (i < TabMailActivity.this.mListData.size()) {
                    if (TabMailActivity.this.mListData.get(i).isSelect()) {
                        mBatchList.add(TabMailActivity.this.mListData.get(i).getSendId());
                    }
                    i++;
                }
                // No selection gives a toast. A confirmation already on screen makes this do
                // nothing. Otherwise the user must confirm before batchOrderReceiving runs.
                if (mBatchList.size() == 0) {
                    showToast("请选择要接单的包裹");
                } else if (commomDialog != null && commomDialog.isShowing()) {
                } else {
                    commomDialog = new TowCommomDialog(context, R.style.dialog, "请优先确认是否已收款？", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                batchOrderReceiving(true, mBatchList);
                                dialog.dismiss();
                            }
                        }
                    });
                    commomDialog.setTitle("重要提醒");
                    commomDialog.show();
                }
            }
        });
    }


    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back: {
                finish();
            }
            break;
            case R.id.pattern: {
                startActivity(new Intent(mContext, SendMailActivity.class));
            }
            break;
            // Location permission is requested before Bluetooth is used. With no adapter a toast
            // is shown. A disabled adapter triggers the system enable request with no result
            // handling, so the user taps again afterwards. An enabled adapter opens the device
            // picker, whose result onActivityResult passes to connectBlue.
            case R.id.ll_blu: {
                MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        new MPermissionUtils.OnPermissionListener() {
                            @SuppressLint("NewApi")
                            @Override
                            public void onPermissionGranted() {
                                // 获得默认蓝牙适配器
                                myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                // 判断是否打开蓝牙设备。如果没有打开，去请求打开。
                                if (myBluetoothAdapter == null) {
                                    Toast.makeText(TabMailActivity.this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
                                } else if (!myBluetoothAdapter.isEnabled()) {
                                    // 去请求打开蓝牙
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivity(enableBtIntent);
                                } else {
                                    Intent intent = new Intent(mContext, BluetoothSelectActivity.class);
                                    startActivityForResult(intent, REQUEST_BLUTE);
                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(TabMailActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
            break;
            case R.id.ll_order_state: {
                WheelViewDialog orderStateDialog = new WheelViewDialog(mContext, mOrderStateList);
                orderStateDialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                    @Override
                    public void wheelViewSelect(String str) {
                        // Label to sendType code: 全部 gives "", 待接单 gives "1", 已接单 gives "2", 已寄出
                        // gives "5", 已取消 gives "3". Any choice other than 全部 turns the state
                        // button red.
                        if ("全部".equals(str)) {
                            updateOrderStateBtn(false);
                            sendType = "";
                            stateStr = "全部";
                        } else if ("待接单".equals(str)) {
                            updateOrderStateBtn(true);
                            sendType = "1";
                            stateStr = "待接单";
                        } else if ("已接单".equals(str)) {
                            updateOrderStateBtn(true);
                            sendType = "2";
                            stateStr = "已接单";
                        } else if ("已寄出".equals(str)) {
                            updateOrderStateBtn(true);
                            sendType = "5";
                            stateStr = "已寄出";
                        } else if ("已取消".equals(str)) {
                            updateOrderStateBtn(true);
                            sendType = "3";
                            stateStr = "已取消";
                        }
                        // The rows are cleared immediately so stale orders are not shown while
                        // page 1 loads under the filter with a loading dialog.
                        mListData.clear();
                        mailAdapter.notifyDataSetChanged();
                        isxia = true;
                        nuber = 1;
                        requestGetList(true);
                    }
                });
                orderStateDialog.show();
                orderStateDialog.setSelectItem(stateStr);
            }
            break;
            case R.id.ll_send_type: {
                WheelViewDialog sendTypeDialog = new WheelViewDialog(mContext, mSendTypeList);
                sendTypeDialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                    @Override
                    public void wheelViewSelect(String str) {
                        // Label to isSchedule code: 全部 gives "", 上门取件 gives "1", 驿站寄件 gives "0".
                        // Only 全部 resets the type button to black.
                        if ("全部".equals(str)) {
                            updateOrderTypeBtn(false);
                            isSchedule = "";
                            typeStr = "全部";
                        } else if ("上门取件".equals(str)) {
                            updateOrderTypeBtn(true);
                            isSchedule = "1";
                            typeStr = "上门取件";
                        } else if ("驿站寄件".equals(str)) {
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
                sendTypeDialog.show();
                sendTypeDialog.setSelectItem(typeStr);
            }
            break;
            case R.id.ll_order_query: {
                bottomQuerySaleOrderDialog = new BottomQuerySaleOrderDialog(mContext, new BottomQuerySaleOrderDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String dateBegin_s, String dateEnd_s, String userName_s, String telephone_s, String order_s, String printStatus_s) {
                        // The query button is highlighted when at least one of the six returned
                        // fields is non-empty, and reset when all are empty.
                        if (TextUtils.isEmpty(dateBegin_s) && TextUtils.isEmpty(dateEnd_s) && TextUtils.isEmpty(userName_s) && TextUtils.isEmpty(telephone_s) &&
                                TextUtils.isEmpty(order_s) && TextUtils.isEmpty(printStatus_s)) {
                            updateQueryBtn(false);
                        } else {
                            updateQueryBtn(true);
                        }
                        dateBegin = dateBegin_s;
                        dateEnd = dateEnd_s;
                        senderName = userName_s;
                        senderPhone = telephone_s;
                        waybillNo = order_s;
                        printStatus = printStatus_s;
                        mListData.clear();
                        mailAdapter.notifyDataSetChanged();
                        isxia = true;
                        nuber = 1;
                        requestGetList(true);
                    }
                });
                // The dialog is prefilled with the current filters, so reopening it shows and
                // keeps the active query.
                bottomQuerySaleOrderDialog.setData(dateBegin, dateEnd, senderName, senderPhone, waybillNo, printStatus);
                bottomQuerySaleOrderDialog.show();
            }
            break;
            case R.id.ll_all_select: {
                // The toggle applies to every row whose sendStatus is not "3"; rows with status
                // "3" keep their current selection. This is a wider set than the status-"1" rows
                // that selectOrder counts.
                isAllSelect = !isAllSelect;
                if (isAllSelect) {
                    for (int i = 0; i < mListData.size(); i++) {
                        if (!"3".equals(mListData.get(i).getSendStatus())) {
                            mListData.get(i).setSelect(true);
                        }
                    }
                    iv_all_select.setImageResource(R.drawable.icon_item_select);
                    tv_all_select.setText("全选");
                } else {
                    for (int i = 0; i < mListData.size(); i++) {
                        if (!"3".equals(mListData.get(i).getSendStatus())) {
                            mListData.get(i).setSelect(false);
                        }
                    }
                    iv_all_select.setImageResource(R.drawable.icon_item_unselect);
                    tv_all_select.setText("全选");
                }
                mailAdapter.notifyDataSetChanged();
            }
            break;
            case R.id.tv_sure: {
                // The settings are refreshed first, so batch acceptance decides with the server's
                // current photo switch rather than a cached value.
                getStoreSetting();
            }
            break;
            case R.id.tv_print: {
                BottomFourAndThreeItemChooseDialog bottomFourAndThreeItemChooseDialog = new BottomFourAndThreeItemChooseDialog(context, mSelectPrintList, new BottomFourAndThreeItemChooseDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String postOrder) {
                        // Any other returned value, including null, does nothing.
                        if ("运单号".equals(postOrder)) {
                            printWaybillType();
                        } else if ("订单号".equals(postOrder)) {
                            printCustomData();
                        } }
                });
                bottomFourAndThreeItemChooseDialog.show();
            }
            break;
        }
    }

    /**
     * 单号
     */
    private void printOrderType() {
        // Renders each selected row into a label bitmap on the screen thread: a layout with the
        // order fields and a 380 by 80 barcode of sendId. Each label is then printed through CPCL
        // on its own background thread. The loop starts one thread per row and does not wait for
        // them.
        MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new MPermissionUtils.OnPermissionListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onPermissionGranted() {
                        // 获得默认蓝牙适配器
                        myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        // 判断是否打开蓝牙设备。如果没有打开，去请求打开。
                        if (myBluetoothAdapter == null) {
                            Toast.makeText(TabMailActivity.this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
                        } else if (!myBluetoothAdapter.isEnabled()) {
                            // 去请求打开蓝牙
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivity(enableBtIntent);
                        } else if (!TabMailActivity.this.bluetoothConnectFlag) {
                            showToast("蓝牙未连接，请点击蓝牙图标进行连接");
                        } else {
                            // The gates before this point run in order: an adapter must exist, it
                            // must be enabled, and a printer connection must be flagged. Only then
                            // is the confirmation shown.
                            TowCommomDialog mTowCommoDialog = new TowCommomDialog(context, "请确认是否打印已选订单？", new TowCommomDialog.OnCloseListener() {
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        dialog.dismiss();
                                        try {
                                            int i;
                                            if (mListData != null) {
                                                mPrintList.clear();
                                                for (i = 0; i < mListData.size(); i++) {
                                                    if (mListData.get(i).isSelect()) {
                                                        mPrintList.add(mListData.get(i));
                                                    }
                                                }
                                                // With no selected rows the method returns before
                                                // any dialog or thread is created.
                                                if (mPrintList.size() <= 0) {
                                                    showToast("选择要打印的数据");
                                                    return;
                                                }
                                                showLoadingDialog("开始打印");
                                                for (i = 0; i < mPrintList.size(); i++) {
                                                    final MailWaitSendBean.DataBean.SendOrderListBean info = mPrintList.get(i);
                                                    @SuppressLint("WrongConstant") View topView = LayoutInflater.from(TabMailActivity.this.context).inflate(R.layout.item_print_order_type, null).findViewById(R.id.ll_view);
                                                    TextView tv_send_name = (TextView) topView.findViewById(R.id.tv_send_name);
                                                    TextView tv_send_phone = (TextView) topView.findViewById(R.id.tv_send_phone);

                                                    TextView tv_post_name = (TextView) topView.findViewById(R.id.tv_post_name);
                                                    TextView tv_post_user = (TextView) topView.findViewById(R.id.tv_post_user);

                                                    TextView tv_post_phone = (TextView) topView.findViewById(R.id.tv_post_phone);

                                                    TextView tv_company = (TextView) topView.findViewById(R.id.tv_company);
                                                    TextView tv_order = (TextView) topView.findViewById(R.id.tv_order);

                                                    ImageView iv_code = (ImageView) topView.findViewById(R.id.iv_code);


                                                    tv_send_name.setText(info.getSenderId());
                                                    tv_send_phone.setText(info.getSenderPhone());

                                                    tv_post_name.setText(info.getPostId());
                                                    tv_post_user.setText("" + info.getPostUser());

                                                    tv_post_phone.setText("" + info.getPostPhone());
                                                    tv_company.setText(info.getExpressId());
                                                    tv_order.setText("订单号：" + info.getSendId());

                                                    iv_code.setImageBitmap(ImageViewUtils.creatBarcode(info.getSendId(), 380, 80));
                                                    // The view is drawn into a bitmap before the thread
                                                    // starts, so only the finished bitmap crosses to the
                                                    // background thread.
                                                    final Bitmap soucrcBitmap = ImageViewUtils.getBitmap(TabMailActivity.this.context, topView);
                                                    TabMailActivity.this.threadBitmap = new Thread(new Runnable() {
                                                        public void run() {
                                                            if (isThreadFlag) {
                                                                if (soucrcBitmap != null) {
                                                                    try {
                                                                        if (TabMailActivity.this.bluetoothConnectFlag) {
                                                                            // The print area height is taken from the bitmap, so
                                                                            // the label length follows the rendered layout.
                                                                            PrinterHelper.printAreaSize("0", "576", "200", soucrcBitmap.getHeight() + "", "1");
                                                                            int code = PrinterHelper.printBitmapCPCL(soucrcBitmap, 0, 0, 0, 0, 0);

                                                                            PrinterHelper.Form();
                                                                            PrinterHelper.Print();
                                                                            TabMailActivity.this.runOnUiThread(new Runnable() {
                                                                                public void run() {
                                                                                    // Return codes from printBitmapCPCL: positive means
                                                                                    // sent and closes the dialog; -1 shows a send
                                                                                    // failure and clears the connection flag so later
                                                                                    // prints are blocked; -2 and -3 only show a toast.
                                                                                    if (code > 0) {
                                                                                        dismissLoadingDialog();
                                                                                    } else if (code == -1) {
                                                                                        showToast("发送失败");
                                                                                        bluetoothConnectFlag = false;
                                                                                    } else if (code == -2) {
                                                                                        showToast("bitmap为空");
                                                                                    } else if (code == -3) {
                                                                                        showToast("图片数据超过打印机缓冲区");
                                                                                    }
                                                                                }
                                                                            });
                                                                        } else {
                                                                            dismissLoadingDialog();
                                                                        }
                                                                    } catch (Exception e) {
                                                                        runOnUiThread(new Runnable() {
                                                                            public void run() {
                                                                                showToast(" 图片生成失败");
                                                                                dismissLoadingDialog();
                                                                            }
                                                                        });
                                                                        e.printStackTrace();
                                                                    } finally {
                                                                        // The bitmap is recycled in finally, after the print
                                                                        // attempt, whether it succeeded or threw.
                                                                        soucrcBitmap.recycle();
                                                                    }
                                                                } else {
                                                                    runOnUiThread(new Runnable() {
                                                                        public void run() {
                                                                            showToast(" 图片生成失败");
                                                                            dismissLoadingDialog();
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        }
                                                    });
                                                    TabMailActivity.this.threadBitmap.start();
                                                }
                                            }
                                            isPrintExpressSheet = false;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showToast("打印数据异常 " + e.getMessage());
                                        }
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            }).setPositiveButton("确认");
                            mTowCommoDialog.setPositiveButtonColor("#3388FF");
                            mTowCommoDialog.show();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(TabMailActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 运单号
     */
    public void printWaybillType() {
        // Prints courier waybills for the selected rows. After the usual Bluetooth gates and a
        // confirmation, it snapshots the selection into mPrintList and starts the chain at
        // position 0 with getPrintAllData. Each later position is requested from the previous
        // order's print callback.
        MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new MPermissionUtils.OnPermissionListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onPermissionGranted() {
                        // 获得默认蓝牙适配器
                        myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        // 判断是否打开蓝牙设备。如果没有打开，去请求打开。
                        if (myBluetoothAdapter == null) {
                            Toast.makeText(TabMailActivity.this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
                        } else if (!myBluetoothAdapter.isEnabled()) {
                            // 去请求打开蓝牙
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivity(enableBtIntent);
                        } else if (!TabMailActivity.this.bluetoothConnectFlag) {
                            showToast("蓝牙未连接，请点击蓝牙图标进行连接");
                        } else {
                            TowCommomDialog mTowCommoDialog = new TowCommomDialog(context, "请确认是否打印已选订单（仅打印已生成单号的订单）？", new TowCommomDialog.OnCloseListener() {
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        dialog.dismiss();
                                        if (mListData != null) {
                                            // The snapshot is rebuilt on every confirmation, so
                                            // the chain works on the selection as it was at that
                                            // moment.
                                            mPrintList.clear();
                                            for (int i = 0; i < mListData.size(); i++) {
                                                if (mListData.get(i).isSelect()) {
                                                    mPrintList.add(mListData.get(i));
                                                }
                                            }
                                            if (mPrintList.size() <= 0) {
                                                showToast("选择要打印的数据");
                                                return;
                                            } else if (!TextUtils.isEmpty(mListData.get(0).getSendId())) {
                                                getPrintAllData(mPrintList.get(0).getSendId(), 0);
                                            }
                                        }
                                        isPrintExpressSheet = false;
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            }).setPositiveButton("确认");
                            mTowCommoDialog.setPositiveButtonColor("#3388FF");
                            mTowCommoDialog.show();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(TabMailActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 自定义单号
     */
    public void printCustomData() {
        // Same flow as printWaybillType, but the chain runs through getPrintOrderData, which
        // requests the custom order layout.
        MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new MPermissionUtils.OnPermissionListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onPermissionGranted() {
                        // 获得默认蓝牙适配器
                        myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        // 判断是否打开蓝牙设备。如果没有打开，去请求打开。
                        if (myBluetoothAdapter == null) {
                            Toast.makeText(TabMailActivity.this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
                        } else if (!myBluetoothAdapter.isEnabled()) {
                            // 去请求打开蓝牙
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivity(enableBtIntent);
                        } else if (!TabMailActivity.this.bluetoothConnectFlag) {
                            showToast("蓝牙未连接，请点击蓝牙图标进行连接");
                        } else {
                            TowCommomDialog mTowCommoDialog = new TowCommomDialog(context, "请确认是否打印已选订单？", new TowCommomDialog.OnCloseListener() {
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        dialog.dismiss();
                                        if (mListData != null) {
                                            mPrintList.clear();
                                            for (int i = 0; i < mListData.size(); i++) {
                                                if (mListData.get(i).isSelect()) {
                                                    mPrintList.add(mListData.get(i));
                                                }
                                            }
                                            if (mPrintList.size() <= 0) {
                                                showToast("选择要打印的数据");
                                                return;
                                            } else if (!TextUtils.isEmpty(mListData.get(0).getSendId())) {
                                                getPrintOrderData(mPrintList.get(0).getSendId(), 0);
                                            }
                                        }
                                        isPrintExpressSheet = false;
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            }).setPositiveButton("确认");
                            mTowCommoDialog.setPositiveButtonColor("#3388FF");
                            mTowCommoDialog.show();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(TabMailActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 更新订单状态按钮
     */
    public void updateOrderStateBtn(boolean isUpdata) {
        // Red text and a red arrow when a state filter is active, black otherwise. The
        // ll_order_state handler calls this with false only for 全部.
        if (isUpdata) {
            tv_order_state.setTextColor(Color.parseColor("#F5222D"));
            iv_order_state.setImageResource(R.drawable.icon_arrow_down_query_red);
        } else {
            tv_order_state.setTextColor(Color.parseColor("#000000"));
            iv_order_state.setImageResource(R.drawable.icon_arrow_down_query);
        }
    }

    /**
     * 更新寄件按钮
     */
    public void updateOrderTypeBtn(boolean isUpdata) {
        // Same styling rule for the send-type button, driven by the ll_send_type handler.
        if (isUpdata) {
            tv_send_type.setTextColor(Color.parseColor("#F5222D"));
            iv_send_type.setImageResource(R.drawable.icon_arrow_down_query_red);
        } else {
            tv_send_type.setTextColor(Color.parseColor("#000000"));
            iv_send_type.setImageResource(R.drawable.icon_arrow_down_query);
        }
    }

    /**
     * 更新筛选按钮
     */
    public void updateQueryBtn(boolean isUpdata) {
        // Same styling rule for the query button, true when any query field is filled.
        if (isUpdata) {
            tv_order_query.setTextColor(Color.parseColor("#F5222D"));
            iv_order_query.setImageResource(R.drawable.icon_arrow_down_query_red);
        } else {
            tv_order_query.setTextColor(Color.parseColor("#000000"));
            iv_order_query.setImageResource(R.drawable.icon_arrow_down_query);
        }
    }

    /**
     * 停止刷新的控件
     */
    private void clearRefreshUi() {
        // Ends whichever animation isxia says is running. Both list callbacks call it before
        // anything else, while isxia still describes the request that finished.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMailActivonEvent(SendMailActivonEvent event) {
        // A SendMailActivonEvent posted from elsewhere in the app reloads page 1 on the main
        // thread without a loading dialog.
        isxia = true;
        nuber = 1;
        requestGetList(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMailTakePhoneEvent(SendMailTakePhoneEvent event) {
        // The event carries an order id and an uploaded image URL. It leads to the same accept
        // confirmation and orderReceiving call as the camera result path.
        final String url = event.getUrl();
        final String id = event.getId();

        if (commomDialog == null || !commomDialog.isShowing()) {
            TowCommomDialog towCommomDialog = new TowCommomDialog(context, R.style.dialog, "接单成功后请及时联系寄件人进行付款", new TowCommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        orderReceiving(true, id, url);
                        dialog.dismiss();
                    }
                }
            });
            commomDialog = towCommomDialog;
            towCommomDialog.setTitle("重要提醒");
            commomDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // TakePhoneMailActivity reports success with result code 1, not RESULT_OK, and returns the
        // image URL and the order id as extras.
        if (requestCode == RQUEST_CODE_TAKE_PHONE && resultCode == 1) {
            final String url = intent.getExtras().getString("url");
            final String id = intent.getExtras().getString("id");

            if (commomDialog == null || !commomDialog.isShowing()) {
                TowCommomDialog towCommomDialog = new TowCommomDialog(context, R.style.dialog, "接单成功后请及时联系寄件人进行付款", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            orderReceiving(true, id, url);
                            dialog.dismiss();
                        }
                    }
                });
                commomDialog = towCommomDialog;
                towCommomDialog.setTitle("重要提醒");
                commomDialog.show();
            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {
            if (intent != null) {
                Uri uri = intent.getData();
                try {
                    int mDegree = ImageUtils
                            .readPictureDegree(ImageUtils.getPath(mContext, uri));
                    outStockBitmap = ImageUtils.returnRotatePhoto(mContext, uri,
                            mDegree);
                    String str = "";
                    if (outStockBitmap != null) {
                        outStockBitmap = ImageViewUtils.compressImage800(outStockBitmap);
                        str = ScreenUtils.Bitmapisconvertedtoabytestream(outStockBitmap);
                        str = "data:image/jpg;base64," + str;
                    }
                    uploadimg(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return;
            }
        } else if (requestCode == REQUEST_BLUTE && resultCode == 1) {
            String address = intent.getExtras().getString("address");
            String name = intent.getExtras().getString("name");

            if (!TextUtils.isEmpty(address)) {
                connectBlue(address, name);
            }
        }
    }

    // 上传图片
    public void uploadimg(String file) {
        // Uploads the encoded image for the current user. A "0" code with a non-empty fileUrl
        // opens the accept confirmation, which calls orderReceiving with currentSendId and that
        // URL. A missing URL or a non-zero code shows a toast instead.
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> map;
        map = server.updateOperationImage(file, SpUtils.getString(getApplication(), "userId", ""));
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATEOPERATIONIMAGE, "updateOperationImage", map, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        if (code.equals("0")) {
                            // 成功
                            final String scanImg = jsonObject.getJSONObject("data").getString("fileUrl");
                            if (!TextUtils.isEmpty(scanImg)) {
                                runOnUiThread(new Runnable() {
                                    public void run() {


                                        if (commomDialog == null || !commomDialog.isShowing()) {
                                            commomDialog = new TowCommomDialog(context, R.style.dialog, "接单成功后请及时联系寄件人进行付款", new TowCommomDialog.OnCloseListener() {
                                                @Override
                                                public void onClick(Dialog dialog, boolean confirm) {
                                                    if (confirm) {
                                                        orderReceiving(true, currentSendId, scanImg);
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
                                    public void run() {
                                        showToast("图片上传失败");
                                    }
                                });
                            }
                        } else {
                            // 失败
                            String error = jsonObject.getString("message");
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(getApplication(), error, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(VolleyError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                        dismissLoadingDialog();
                    }
                });
            }
        });
    }

    /**
     * 获取打印的数据信息getPrintAllData
     */
    public void getPrintAllData(final String sendId, final int currentPosition) {
        // Prints one order of the chain. The dialog shows position + 1 out of the total, for
        // example 1/3 for position 0 of three. The print data for sendId is fetched, and
        // waybillType "1" selects the text branch; any other value selects the image branch.
        showLoadingDialog("正在打印" + (currentPosition + 1) + "/" + mPrintList.size(), " 数据正在传输请勿退出", true);
        server = BaseApplication.gatService();
        Map<String, String> map;
        map = server.getPrintData(SpUtils.getString(getApplication(), "userId", ""), sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPRINTDATA, "getprintdata", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        final PrintBean printBean = BaseApplication.mGson.fromJson(response, PrintBean.class);
                        if (printBean.getCode().equals("0")) {
                            if ("1".equals(printBean.getData().getWaybillType())) {
                                threadBitmap = new Thread(new Runnable() {
                                    public void run() {
                                        if (isThreadFlag) {
                                            // Text branch: printData is handed to printText
                                            // unchanged. The thread then waits 2.5 s before
                                            // scheduling the next order.
                                            String printData = printBean.getData().getPrintData();
                                            try {
                                                if (bluetoothConnectFlag) {
                                                    final int code = PrinterHelper.printText(printData);
                                                    Thread.sleep(2500);
                                                    final int selectPosition = currentPosition + 1;
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            if (code > 0) {
                                                                updatePrintCount(sendId);
                                                            } else if (code == -1) {
                                                                bluetoothConnectFlag = false;
                                                            }
                                                            // The next order is requested only from this
                                                            // callback on the screen thread, so at most one
                                                            // fetch and print of the chain runs at a time.
                                                            // Example with 3 orders: position 0 schedules 1, 1
                                                            // schedules 2, and position 2 computes 3, which
                                                            // stops the chain.
                                                            if (selectPosition < TabMailActivity.this.mPrintList.size()) {
                                                                if (bluetoothConnectFlag) {
                                                                    getPrintAllData(TabMailActivity.this.mPrintList.get(selectPosition).getSendId(), selectPosition);
                                                                } else {
                                                                    dismissLoadingDialog();
                                                                }
                                                            }
                                                        }
                                                    });
                                                    // After the last order, message 1001 goes to
                                                    // mHandler, which reloads page 1 on the main thread.
                                                    // The dialog is closed 2 s later.
                                                    if (selectPosition >= TabMailActivity.this.mPrintList.size()) {
                                                        try {
                                                            mHandler.sendEmptyMessage(1001);
                                                            Thread.sleep(2000);
                                                            dismissLoadingDialog();
                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        }
                                                    }
                                                } else {
                                                    dismissLoadingDialog();
                                                }
                                            } catch (Exception e) {
                                                runOnUiThread(new Runnable() {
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
                                try {
                                    threadBitmap.start();
                                    // Returning here keeps the image branch below from also
                                    // printing the same order.
                                    return;
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    return;
                                }
                            }
                            threadBitmap = new Thread(new Runnable() {
                                public void run() {
                                    if (isThreadFlag) {
                                        // Image branch: printData is base64 image data. A null
                                        // bitmap shows the image failure toast and ends the chain.
                                        Bitmap soucrcBitmap = base64ToBitmap(printBean.getData()
                                                .getPrintData());
                                        if (soucrcBitmap != null) {
                                            try {
                                                if (bluetoothConnectFlag) {
                                                    PrinterHelper.printAreaSize("0", "576", "200", soucrcBitmap.getHeight() + "", "1");
                                                    final int code_s = PrinterHelper.printBitmapCPCL(soucrcBitmap, 0, 0, 0, 0, 0);
                                                    PrinterHelper.Form();
                                                    PrinterHelper.Print();
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            // Only a positive code reports the print to the
                                                            // server. A -1 also clears the connection flag,
                                                            // which stops the chain at the next check.
                                                            if (code_s > 0) {
                                                                updatePrintCount(sendId);
                                                            } else if (code_s == -1) {
                                                                showToast("发送失败");
                                                                bluetoothConnectFlag = false;
                                                            } else if (code_s == -2) {
                                                                showToast("bitmap为空");
                                                            } else if (code_s == -3) {
                                                                showToast("图片数据超过打印机缓冲区");
                                                            }
                                                            int selectPosition = currentPosition + 1;
                                                            if (selectPosition < TabMailActivity.this.mPrintList.size()) {
                                                                if (TabMailActivity.this.bluetoothConnectFlag) {
                                                                    getPrintAllData(TabMailActivity.this.mPrintList.get(selectPosition).getSendId(), selectPosition);
                                                                } else {
                                                                    dismissLoadingDialog();
                                                                }
                                                            } else {
                                                                // After the last image order the list reloads from
                                                                // page 1, so print state from the server becomes
                                                                // visible.
                                                                nuber = 1;
                                                                requestGetList(false);
                                                                dismissLoadingDialog();
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    dismissLoadingDialog();
                                                }
                                            } catch (Exception e) {
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        showToast(" 图片生成失败");
                                                        dismissLoadingDialog();
                                                    }
                                                });
                                                e.printStackTrace();
                                            } finally {
                                                soucrcBitmap.recycle();
                                            }
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    showToast(" 图片生成失败");
                                                    dismissLoadingDialog();
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                            try {
                                threadBitmap.start();
                            } catch (Exception e12) {
                                e12.printStackTrace();
                            }
                        } else {
                            dismissLoadingDialog();
                            String message = printBean.getMessage();
                            Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        dismissLoadingDialog();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取打印的数据信息自定义
     */
    public void getPrintOrderData(final String sendId, final int currentPosition) {
        // Same fetch, print and chain logic as getPrintAllData, but against the custom print
        // endpoint. The chain continues through getPrintOrderData itself. Both branches and return
        // codes behave as described there.
        showLoadingDialog("正在打印" + (currentPosition + 1) + "/" + mPrintList.size(), " 数据正在传输请勿退出", true);
        server = BaseApplication.gatService();
        Map<String, String> map;
        map = server.getPrintData(SpUtils.getString(getApplication(), "userId", ""), sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPRINTCUSTOMDATA, "getprintcustomdata", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        final PrintBean printBean = BaseApplication.mGson.fromJson(response, PrintBean.class);
                        if (printBean.getCode().equals("0")) {
                            if ("1".equals(printBean.getData().getWaybillType())) {
                                threadBitmap = new Thread(new Runnable() {
                                    public void run() {
                                        if (isThreadFlag) {
                                            String printData = printBean.getData().getPrintData();
                                            try {
                                                // As in the waybill chain, nothing is sent when the
                                                // connection flag has dropped; the dialog is simply
                                                // closed.
                                                if (bluetoothConnectFlag) {
                                                    final int code = PrinterHelper.printText(printData);
                                                    Thread.sleep(2500);
                                                    final int selectPosition = currentPosition + 1;
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            if (code > 0) {
                                                                updatePrintCount(sendId);
                                                            } else if (code == -1) {
                                                                bluetoothConnectFlag = false;
                                                            }
                                                            if (selectPosition < TabMailActivity.this.mPrintList.size()) {
                                                                if (bluetoothConnectFlag) {
                                                                    getPrintOrderData(TabMailActivity.this.mPrintList.get(selectPosition).getSendId(), selectPosition);
                                                                } else {
                                                                    dismissLoadingDialog();
                                                                }
                                                            }
                                                        }
                                                    });
                                                    // Ending the text branch works as in
                                                    // getPrintAllData: message 1001 reloads the list and
                                                    // the dialog is closed after 2 s.
                                                    if (selectPosition >= TabMailActivity.this.mPrintList.size()) {
                                                        try {
                                                            mHandler.sendEmptyMessage(1001);
                                                            Thread.sleep(2000);
                                                            dismissLoadingDialog();
                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        }
                                                    }
                                                } else {
                                                    dismissLoadingDialog();
                                                }
                                            } catch (Exception e) {
                                                runOnUiThread(new Runnable() {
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
                                try {
                                    threadBitmap.start();
                                    return;
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    return;
                                }
                            }
                            threadBitmap = new Thread(new Runnable() {
                                public void run() {
                                    if (isThreadFlag) {
                                        Bitmap soucrcBitmap = base64ToBitmap(printBean.getData()
                                                .getPrintData());
                                        if (soucrcBitmap != null) {
                                            try {
                                                if (bluetoothConnectFlag) {
                                                    PrinterHelper.printAreaSize("0", "576", "200", soucrcBitmap.getHeight() + "", "1");
                                                    final int code_s = PrinterHelper.printBitmapCPCL(soucrcBitmap, 0, 0, 0, 0, 0);
                                                    PrinterHelper.Form();
                                                    PrinterHelper.Print();
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            if (code_s > 0) {
                                                                updatePrintCount(sendId);
                                                            } else if (code_s == -1) {
                                                                showToast("发送失败");
                                                                bluetoothConnectFlag = false;
                                                            } else if (code_s == -2) {
                                                                showToast("bitmap为空");
                                                            } else if (code_s == -3) {
                                                                showToast("图片数据超过打印机缓冲区");
                                                            }
                                                            int selectPosition = currentPosition + 1;
                                                            if (selectPosition < TabMailActivity.this.mPrintList.size()) {
                                                                if (TabMailActivity.this.bluetoothConnectFlag) {
                                                                    getPrintOrderData(TabMailActivity.this.mPrintList.get(selectPosition).getSendId(), selectPosition);
                                                                } else {
                                                                    dismissLoadingDialog();
                                                                }
                                                            } else {
                                                                // After the last order, page 1 is reloaded and the
                                                                // dialog closed.
                                                                nuber = 1;
                                                                requestGetList(false);
                                                                dismissLoadingDialog();
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    dismissLoadingDialog();
                                                }
                                            } catch (Exception e) {
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        showToast(" 图片生成失败");
                                                        dismissLoadingDialog();
                                                    }
                                                });
                                                e.printStackTrace();
                                            } finally {
                                                soucrcBitmap.recycle();
                                            }
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    showToast(" 图片生成失败");
                                                    dismissLoadingDialog();
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                            try {
                                threadBitmap.start();
                            } catch (Exception e12) {
                                e12.printStackTrace();
                            }
                        } else {
                            dismissLoadingDialog();
                            String message = printBean.getMessage();
                            Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        dismissLoadingDialog();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 打印状态
     */
    public void updatePrintCount(String sendIdStr) {
        // Reports one printed order for the current user, using the same userId and sendId
        // parameters as the print data request. Both callbacks are empty, so a failed report
        // changes nothing on screen.
        server = BaseApplication.gatService();
        Map<String, String> map;
        map = server.getPrintData(SpUtils.getString(getApplication(), "userId", ""), sendIdStr);
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATEPRINTCOUNT, "updatePrintCount", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onSuccess(String response) {

            }
        });
    }

    // 蓝牙连接
    public void connectBlue(final String address, final String bdName) {
        // An empty address returns before any dialog appears. Otherwise any open port is closed,
        // and the blocking portOpenBT runs on a new thread.
        if (TextUtils.isEmpty(address)) return;
        showLoadingDialog("连接中", true);
        new Thread(new Runnable() {
            public void run() {
                try {
                    PrinterHelper.portClose();
                    final int result = PrinterHelper.portOpenBT(address);

                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Result 0 means connected: the address is saved under "print_device",
                            // the flag is set and the device name is shown. Any other result, or
                            // an exception, leaves the flag as it was and tells the user to
                            // restart the printer.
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
                        public void run() {
                            dismissLoadingDialog();
                            showToast("连接失败，请重启打印机");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Callers treat a null return as an image failure and show a toast instead of printing.
     */
    public Bitmap base64ToBitmap(String base64Data) {
        return ImageUtils.base64ToBitmap(base64Data);
    }

    // 注册蓝牙状态监听
    public void registerBlueListener() {
        // Three actions are subscribed, but onReceive acts only on the adapter turning off and on
        // ACL disconnects. ACTION_ACL_CONNECTED reaches the default branch, so only connectBlue
        // ever sets the connection flag.
        bleListenerReceiver = new BluetoothMonitorReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        registerReceiver(bleListenerReceiver, filter);
    }

    // 取消蓝牙状态监听
    public void unRegisterBlueListener() {
        if (bleListenerReceiver != null) {
            unregisterReceiver(bleListenerReceiver);
        }
    }

    /**
     * A non-static inner class, so it can clear the activity's connection flag directly.
     */
    public class BluetoothMonitorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Only STATE_OFF is handled. Turning on or intermediate states leave the flag
                    // unchanged, and the missing-extra default of 0 matches no case.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_OFF:
                            // 蓝牙断开
                            Toast.makeText(context, "蓝牙已中断", Toast.LENGTH_SHORT).show();
                            TabMailActivity.this.bluetoothConnectFlag = false;
                            break;
                    }
                    break;
                // The broadcast is not filtered by device, so a disconnect of any Bluetooth device
                // clears the printer flag and forces a reconnect.
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    // 蓝牙断开
                    Toast.makeText(context, "蓝牙已中断", Toast.LENGTH_SHORT).show();
                    TabMailActivity.this.bluetoothConnectFlag = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Request code for the device picker, checked in onActivityResult alongside a result code of
     * 1.
     */
    private int REQUEST_BLUTE = 22;

    /**
     * Static, and holding the activity only through a WeakReference, so a queued 1001 message does
     * not keep a destroyed activity alive. A cleared reference drops the message.
     */
    private static class MyHandler extends Handler {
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
     * Created while the activity is constructed on the main thread, so messages sent from print
     * threads are handled on the main thread.
     */
    MyHandler mHandler = new MyHandler(this);

    public boolean handleMessage(Message msg) {
        // 1001 is the end-of-chain signal from the text print branch and reloads page 1. The
        // boolean result is not used by MyHandler.
        if (msg.what == 1001) {
            nuber = 1;
            requestGetList(false);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only list requests tagged "sendlist" are cancelled. Cancel, accept, upload and print
        // requests can still complete after the screen is gone.
        BaseApplication.getHttpQueue().cancelAll("sendlist");//取消数据加载
        EventBus.getDefault().unregister(this);
        try {
            // Closes the printer port; any exception is ignored so the remaining teardown still
            // runs.
            PrinterHelper.portClose();
        } catch (Exception e) {
        }
        // Drops a pending reload so it cannot run after destruction.
        if (mHandler.hasMessages(1001)) {
            mHandler.removeMessages(1001);
        }
        if (threadBitmap != null) {
            // The flag stops threads that have not started printing, and interrupt wakes a thread
            // that is sleeping between orders.
            isThreadFlag = false;
            threadBitmap.interrupt();
        }
        // Pairs with registerBlueListener in onCreate.
        unRegisterBlueListener();

    }

}
