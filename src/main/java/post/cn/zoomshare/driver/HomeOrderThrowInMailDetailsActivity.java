/*
 * Lists the parcels of one post across pages and prints their waybills on a Bluetooth printer.
 * onCreate reads postId, code and a time range from the intent. initUI and initDate build the
 * views and load page 1 through SortingorderDetail, and initEvent wires the filters, the debounced
 * search box, item selection and printing. Refresh, filter changes and Handler messages 1001 and
 * 1002 reset the page counter nuber to 1 and reload; load-more increments it and appends. Printing
 * needs connectBlue to have set bluetoothConnectFlag, which the Bluetooth receiver clears. A
 * single print goes through getPrintData, and a batch goes through getPrintAllData, which calls
 * itself once per item of mPrintList.
 */
package post.cn.zoomshare.driver;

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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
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
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.HomeDriverMailDetailAdapter;
import post.cn.zoomshare.bean.DriverMailDetailBean;
import post.cn.zoomshare.bean.PrintBean;
import post.cn.zoomshare.dialog.BluetoothChooseDialog;
import post.cn.zoomshare.dialog.SelectPopupCompanyWindowDialog;
import post.cn.zoomshare.dialog.SelectPopupOrderWindowDialog;
import post.cn.zoomshare.dialog.SelectPopupWindowDialog;
import post.cn.zoomshare.gps.AmapTTSController;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.util.ImageUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Also receives navigation page callbacks from the AMap navigation screen opened by the address
 * button; only onStopSpeaking does any work, and the rest are empty or return null.
 */
public class HomeOrderThrowInMailDetailsActivity extends BaseActivity implements INaviInfoCallback {
    private ListView order_list;
    /**
     * Current page number, starting at 1. A response for page 1 replaces detailData; any later
     * page is appended. Each page is requested with a page size of 10.
     */
    private int nuber = 1;
    /**
     * True when the last request came from pull-to-refresh or a filter change, false when it came
     * from load-more; clearRefreshUi reads it to end the matching animation.
     */
    private boolean isxia = true;
    /**
     * Set once from the intent extras in onCreate and sent unchanged with every list request; code
     * is also handed to the adapter.
     */
    private String postId, code, startTime, endTime;
    /**
     * Phone number of the post, copied from the latest successful list response and dialled by the
     * bddh button.
     */
    private String dh;
    private HomeDriverMailDetailAdapter homeDriverDetailAdapter;
    /**
     * The same list instance is given to the adapter, so every change is made in place and
     * followed by notifyDataSetChanged rather than by replacing the list.
     */
    private List<DriverMailDetailBean.DataBean.PostSendBoBean.SendBoListBean> detailData;
    private TextView tv_total, zzxm, lxdh, yzdz, name, yzbh, tv_seek, tv_cancel, tv_select_all, tv_start_print,
            tv_has_put_num, tv_total_num, tv_select_num;
    private LinearLayout bddh, img_back, dzdh, ll_blu, ll_company, ll_print, layout_empty,
            ll_has_put, ll_bottom_info, ll_bottom_print, ll_select_all;
    private BluetoothChooseDialog bluetoothChooseDialog;
    private ImageView iv_select;
    /**
     * Search text sent with each list request; the TextWatcher sets it to "" when the box is
     * empty.
     */
    private String keyWord = "";
    private EditText et_search;
    private TextView tv_company, tv_print, tv_has_put, tv_print_order;
    /**
     * Company choices for the company popup. After each successful load, index 0 is a default
     * entry with an empty id, followed by the companies the server sent.
     */
    private List<DriverMailDetailBean.DataBean.ExpressListBean> expressList = new ArrayList<>();
    /**
     * Filter values sent with each list request. An empty expressId or printType means no filter.
     * printType is "1" or "0" depending on the print popup choice. godownStatus starts at "2",
     * which matches the initial label set in initUI, and the stock popup can switch it to "1".
     */
    private String expressId = "", address, printType = "", godownStatus = "2";
    private RelativeLayout rl_search;
    private SmartRefreshLayout mSwipeLayout;
    private Get2Api server;
    private AmapTTSController amapTTSController;
    private String longitude, latitude;
    /**
     * Index into expressList of the chosen company, passed back to the popup so it can mark the
     * current choice.
     */
    private int currentCompanyPosition;
    private Context mContext;
    boolean isSearch = false;
    /**
     * isPrintExpressSheet is true while the checkbox selection mode is shown; it locks the three
     * filter popups and makes newly loaded pages show checkboxes too.
     */
    private boolean isSelectAll = false, isPrintExpressSheet = false;
    /**
     * selectPrintNum is reset by select-all and then grows as later pages are loaded while
     * select-all is on.
     */
    private int hasPutNum, noPutNum, selectPrintNum;
    public static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    public BluetoothAdapter adapter;
    public static BluetoothDevice btDev;
    public static BluetoothSocket btSocket;
    /**
     * Set true only by a successful connectBlue. The receiver clears it when Bluetooth turns off
     * or a link drops, and a failed batch send clears it too. Every print path checks it before
     * sending.
     */
    public boolean bluetoothConnectFlag = false;
    private InputStream inputStream;
    private BluetoothAdapter myBluetoothAdapter = null;
    /**
     * Snapshot of the selected items taken when a batch print starts; getPrintAllData reads it by
     * position, so later changes to the selection flags do not alter a running batch.
     */
    private List<DriverMailDetailBean.DataBean.PostSendBoBean.SendBoListBean> mPrintList = new ArrayList<>();
    /**
     * Most recently started print worker thread; onDestroy interrupts it.
     */
    private Thread threadBitmap;
    /**
     * Cleared in onDestroy; a print worker checks it once at the start of run and skips its work
     * if it is false.
     */
    private boolean isThreadFlag = true;
    /**
     * Holds the activity only through a WeakReference, so delayed messages still queued do not
     * keep a finished activity reachable; once it has been collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<HomeOrderThrowInMailDetailsActivity> mActivityReference;

        MyHandler(HomeOrderThrowInMailDetailsActivity activity) {
            this.mActivityReference = new WeakReference<HomeOrderThrowInMailDetailsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeOrderThrowInMailDetailsActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Created during field initialisation while the activity is constructed on the main thread, so
     * its messages, and the reloads they trigger, run on the main thread.
     */
    MyHandler mHandler = new MyHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_order_throwin_mail_details);
        setStatusBarColor(this, Color.parseColor("#3ba2f4"));

        // getExtras() must not be null here; a missing key yields a null string, which is then
        // sent as that request parameter.
        postId = getIntent().getExtras().getString("postId");
        code = getIntent().getExtras().getString("code");
        startTime = getIntent().getExtras().getString("startTime");
        endTime = getIntent().getExtras().getString("endTime");
        mContext = this;
        // Order matters: initUI binds order_list and mSwipeLayout, which initDate uses, and
        // initDate creates homeDriverDetailAdapter, on which initEvent sets a listener.
        initUI();
        initDate();
        initEvent();
        // Paired with unRegisterBlueListener in onDestroy.
        registerBlueListener();
    }

    /**
     * Binds every view and configures the refresh layout; the listener wiring happens later in
     * initEvent.
     */
    @SuppressLint("WrongConstant")
    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        bddh = (LinearLayout) findViewById(R.id.bddh);
        dzdh = (LinearLayout) findViewById(R.id.dzdh);
        yzbh = (TextView) findViewById(R.id.yzbh);
        name = (TextView) findViewById(R.id.name);
        zzxm = (TextView) findViewById(R.id.zzxm);
        lxdh = (TextView) findViewById(R.id.lxdh);
        yzdz = (TextView) findViewById(R.id.yzdz);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        tv_seek = (TextView) findViewById(R.id.tv_seek);
        et_search = (EditText) findViewById(R.id.et_search);
        ll_blu = (LinearLayout) findViewById(R.id.ll_blu);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        ll_company = (LinearLayout) findViewById(R.id.ll_company);
        tv_company = (TextView) findViewById(R.id.tv_company);
        ll_print = (LinearLayout) findViewById(R.id.ll_print);
        tv_print = (TextView) findViewById(R.id.tv_print);
        ll_has_put = (LinearLayout) findViewById(R.id.ll_has_put);
        tv_has_put = (TextView) findViewById(R.id.tv_has_put);
        ll_bottom_info = (LinearLayout) findViewById(R.id.ll_bottom_info);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_has_put_num = (TextView) findViewById(R.id.tv_has_put_num);
        tv_print_order = (TextView) findViewById(R.id.tv_print_order);
        ll_bottom_print = (LinearLayout) findViewById(R.id.ll_bottom_print);
        ll_select_all = (LinearLayout) findViewById(R.id.ll_select_all);
        iv_select = (ImageView) findViewById(R.id.iv_select);
        tv_select_num = (TextView) findViewById(R.id.tv_select_num);
        tv_total_num = (TextView) findViewById(R.id.tv_total_num);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_select_all = (TextView) findViewById(R.id.tv_select_all);
        tv_start_print = (TextView) findViewById(R.id.tv_start_print);

        order_list = (ListView) findViewById(R.id.order_list);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-to-refresh reloads page 1 without the loading dialog, because the refresh header
        // already shows progress; isxia = true makes clearRefreshUi call finishRefresh.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                isxia = true;
                nuber = 1;
                SortingorderDetail(false);
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Load-more advances the page before the request, so with pages 1 and 2 shown
                // nuber becomes 3, and the response is appended because nuber is not 1.
                isxia = false;
                nuber++;
                SortingorderDetail(false);
            }
        });

        // Shared text-to-speech controller; onStopSpeaking forwards to it during navigation.
        amapTTSController = AmapTTSController.getInstance(getApplicationContext());
        amapTTSController.init();


        // Initial label for the default godownStatus of "2".
        tv_has_put.setText("已入库");
    }

    /**
     * Attaches the adapter to the empty detailData list and makes the first request with the
     * loading dialog.
     */
    public void initDate() {
        detailData = new ArrayList<>();
        homeDriverDetailAdapter = new HomeDriverMailDetailAdapter(getApplication(), detailData);
        homeDriverDetailAdapter.setCode(code);
        order_list.setAdapter(homeDriverDetailAdapter);
        SortingorderDetail(true);


        // expressList is refilled, with its default entry first, by every successful list
        // response; until then the company popup will not open.
        expressList.clear();

        DriverMailDetailBean.DataBean.ExpressListBean expressListBean = new DriverMailDetailBean.DataBean.ExpressListBean();
        expressListBean.setExpressName("默认");
        expressListBean.setExpressId("");
    }

    private void initEvent() {

        // Back button just finishes the activity; cleanup happens in onDestroy.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 切换搜索栏
         */
        tv_seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the search bar clears the box; that fires the TextWatcher, which posts a
                // debounced reload with an empty keyword, so the full list returns after 800 ms.
                isSearch = !isSearch;
                if (isSearch) {
                    tv_seek.setText("取消");
                    rl_search.setVisibility(View.VISIBLE);
                } else {
                    tv_seek.setText("搜索");
                    rl_search.setVisibility(View.GONE);
                    et_search.setText("");
                    keyWord = "";
                    hideSoftInputWindow();
                }
            }
        });


        bddh.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                // The dial intent is only started after CALL_PHONE is granted; dh holds whatever
                // the latest response set.
                MPermissionUtils.requestPermissionsResult(HomeOrderThrowInMailDetailsActivity.this, 1, new String[]{Manifest.permission.CALL_PHONE}
                        , new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                Intent intent = new Intent("android.intent.action.DIAL",
                                        Uri.parse("tel:" + dh));
                                startActivity(intent);
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(HomeOrderThrowInMailDetailsActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        // position indexes detailData directly; the tapped row's sendId and waybillType are passed
        // to the detail screen.
        order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("sendId", detailData.get(position).getSendId());
                bundle.putString("waybillType", detailData.get(position).getWaybillType());
                UiStartUtil.getInstance().startToActivity(getApplication(), TheWaybillMailDetailsActivity.class, bundle);
            }
        });

        dzdh.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                MPermissionUtils.requestPermissionsResult(HomeOrderThrowInMailDetailsActivity.this, 1,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}
                        , new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // Coordinates arrive as strings in the list response; both must be
                                // non-empty before parseDouble converts them.
                                if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
                                    Toast.makeText(getApplication(), "导航失败未获取到门店经纬度", Toast.LENGTH_LONG).show();
                                } else {


                                    LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                                    Poi start = null;
                                    // The destination is labelled with the post address from the
                                    // same response and given an empty id.
                                    Poi end = new Poi(address, latLng, "");
                                    AmapNaviParams params = new AmapNaviParams(start, null, end, AmapNaviType.DRIVER);
                                    params.setUseInnerVoice(true);
                                    // This activity is passed as the INaviInfoCallback, so the
                                    // navigation page reports its events to the empty callbacks
                                    // further below.
                                    AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params, HomeOrderThrowInMailDetailsActivity.this);

                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(HomeOrderThrowInMailDetailsActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        });


        ll_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While selection mode is on, the filter does nothing, so the list cannot reload
                // under the current selection.
                if (isPrintExpressSheet) {
                    return;
                }

                // The list stays empty until the first successful response fills it.
                if (expressList == null || expressList.size() == 0) {
                    return;
                }
                // The button is disabled while the popup is open and re-enabled 200 ms after the
                // popup is dismissed, so a tap arriving in that window does not open a second
                // popup.
                ll_company.setClickable(false);
                SelectPopupCompanyWindowDialog popupWindow_msgType = new SelectPopupCompanyWindowDialog(HomeOrderThrowInMailDetailsActivity.this,
                        expressList, currentCompanyPosition, new SelectPopupCompanyWindowDialog.OnSelectPostionListener() {
                    @Override
                    public void onSelectPosition(int position) {
                        currentCompanyPosition = position;
                        // Position 0 is the default entry and removes the company filter. Any
                        // other position takes the id and name from expressList, e.g. position 2
                        // uses the second company sent by the server.
                        if (position == 0) {
                            expressId = "";
                            tv_company.setText("快递公司");
                        } else {
                            expressId = expressList.get(position).getExpressId();
                            tv_company.setText(expressList.get(position).getExpressName());
                        }


                        // A new filter starts again from page 1 with the loading dialog, and the
                        // response replaces the list.
                        isxia = true;
                        nuber = 1;
                        SortingorderDetail(true);

                    }
                });

                popupWindow_msgType.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // A new Timer is made for each dismissal; its task runs on the timer's own
                        // thread, so the view change is posted to the UI thread, and t.cancel ends
                        // the timer after its single run.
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
                    }
                });
                popupWindow_msgType.showAsDropDown(ll_company);
            }
        });
        ll_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPrintExpressSheet) {
                    return;
                }
                ll_print.setClickable(false);
                SelectPopupWindowDialog popupWindow_msgType = new SelectPopupWindowDialog(HomeOrderThrowInMailDetailsActivity.this,
                        new SelectPopupWindowDialog.OnSelectPostionListener() {
                            @Override
                            public void onSelectPosition(int screenPosition) {
                                // Positions map to print filters: 1 means no filter, 2 means "1",
                                // and any other position means "0", e.g. position 3 sets printType
                                // to "0".
                                if (screenPosition == 1) {
                                    tv_print.setText("默认");
                                    printType = "";
                                } else if (screenPosition == 2) {
                                    tv_print.setText("已打印");
                                    printType = "1";
                                } else {
                                    tv_print.setText("未打印");
                                    printType = "0";
                                }
                                isxia = true;
                                nuber = 1;
                                SortingorderDetail(true);
                            }
                        });

                popupWindow_msgType.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Timer t = new Timer();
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
                    }
                });

                // The popup receives the current label so it can show which option is active.
                popupWindow_msgType.setDataStr(tv_print.getText().toString());
                popupWindow_msgType.showAsDropDown(ll_print);
            }
        });


        ll_has_put.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPrintExpressSheet) {
                    return;
                }
                ll_has_put.setClickable(false);
                SelectPopupOrderWindowDialog popupWindow_msgType = new SelectPopupOrderWindowDialog(HomeOrderThrowInMailDetailsActivity.this,
                        new SelectPopupOrderWindowDialog.OnSelectPostionListener() {
                            @Override
                            public void onSelectPosition(int screenPosition) {
                                // Only positions 1 and 2 change godownStatus; any other position
                                // keeps the old value but still reloads page 1.
                                if (screenPosition == 1) {
                                    tv_has_put.setText("已入库");
                                    godownStatus = "2";
                                } else if (screenPosition == 2) {
                                    tv_has_put.setText("未入库");
                                    godownStatus = "1";
                                }
                                isxia = true;
                                nuber = 1;
                                SortingorderDetail(true);
                            }
                        });

                popupWindow_msgType.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Timer t = new Timer();
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ll_has_put.setClickable(true);
                                    }
                                });
                                t.cancel();
                            }
                        }, 200);
                    }
                });

                popupWindow_msgType.setDataStr(tv_has_put.getText().toString());
                popupWindow_msgType.showAsDropDown(ll_has_put);
            }
        });


        // Leaves selection mode: every loaded item loses its checkbox and its selected flag, and
        // the counter and select-all state are reset to their initial values.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPrintExpressSheet = false;
                ll_bottom_info.setVisibility(View.VISIBLE);
                ll_bottom_print.setVisibility(View.GONE);
                if (detailData != null) {
                    for (int i = 0; i < detailData.size(); i++) {
                        detailData.get(i).setShowSelect(false);
                        detailData.get(i).setSelect(false);
                    }
                    homeDriverDetailAdapter.notifyDataSetChanged();
                }
                tv_select_num.setText("0");
                isSelectAll = false;
                tv_select_all.setText("全选");
                iv_select.setImageResource(R.drawable.icon_item_unselect);

            }
        });

        tv_print_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters selection mode by showing checkboxes on all loaded items; pages loaded
                // later get the same flag in SortingorderDetail.
                isPrintExpressSheet = true;
                ll_bottom_info.setVisibility(View.GONE);
                ll_bottom_print.setVisibility(View.VISIBLE);
                if (detailData != null) {
                    for (int i = 0; i < detailData.size(); i++) {
                        detailData.get(i).setShowSelect(true);
                    }
                    homeDriverDetailAdapter.notifyDataSetChanged();
                }
            }
        });

        tv_start_print.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                // Location permission is requested before any Bluetooth work, as the Bluetooth
                // button does too.
                MPermissionUtils.requestPermissionsResult(HomeOrderThrowInMailDetailsActivity.this, 1,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}
                        , new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (myBluetoothAdapter == null) {
                                    Toast.makeText(HomeOrderThrowInMailDetailsActivity.this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
                                } else {
                                    if (!myBluetoothAdapter.isEnabled()) {
                                        // If Bluetooth is off, the system enable prompt is shown
                                        // and nothing is printed; the user has to tap again.
                                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                        startActivity(enableBtIntent);
                                    } else {
                                        if (!bluetoothConnectFlag) {
                                            showToast("蓝牙未连接，请点击蓝牙图标进行连接");
                                            return;
                                        }

                                        if (detailData != null) {
                                            // Selected items are copied in list order. Only the
                                            // first is requested here; getPrintAllData then goes
                                            // on to the next index after each item finishes.
                                            mPrintList.clear();
                                            for (int i = 0; i < detailData.size(); i++) {
                                                if (detailData.get(i).isSelect()) {
                                                    mPrintList.add(detailData.get(i));
                                                }
                                            }
                                            if (mPrintList.size() <= 0) {
                                                showToast("选择要打印的数据");
                                                return;
                                            }
                                            // If the first selected item has no sendId, no print
                                            // starts, but the selection mode below is still
                                            // closed.
                                            if (!TextUtils.isEmpty(mPrintList.get(0).getSendId())) {
                                                String sendId = mPrintList.get(0).getSendId();
                                                getPrintAllData(sendId, 0);
                                            }
                                        }


                                        // The UI leaves selection mode right away while the batch
                                        // keeps running from the mPrintList snapshot.
                                        isPrintExpressSheet = false;
                                        ll_bottom_info.setVisibility(View.VISIBLE);
                                        ll_bottom_print.setVisibility(View.GONE);
                                        if (detailData != null) {
                                            for (int i = 0; i < detailData.size(); i++) {
                                                detailData.get(i).setShowSelect(false);
                                                detailData.get(i).setSelect(false);
                                            }
                                            homeDriverDetailAdapter.notifyDataSetChanged();
                                        }
                                        tv_select_num.setText("0");
                                        isSelectAll = false;
                                        tv_select_all.setText("全选");
                                        iv_select.setImageResource(R.drawable.icon_item_unselect);
                                    }
                                }

                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(HomeOrderThrowInMailDetailsActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        ll_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailData != null) {
                    isSelectAll = !isSelectAll;
                    if (isSelectAll) {
                        // Select-all only marks items whose waybillType is "0", "1" or "2". For
                        // example, five rows of types 0, 1, 3, 2 and null select three, and the
                        // counter shows 3.
                        selectPrintNum = 0;
                        for (int i = 0; i < detailData.size(); i++) {
                            if ("0".equals(detailData.get(i).getWaybillType()) || "1".equals(detailData.get(i).getWaybillType()) || "2".equals(detailData.get(i).getWaybillType())) {
                                detailData.get(i).setSelect(true);
                                selectPrintNum += 1;
                            }
                        }
                        tv_select_num.setText(selectPrintNum + "");
                        tv_select_all.setText("非全选");
                        iv_select.setImageResource(R.drawable.icon_item_select);
                    } else {
                        // Deselecting clears every item, whatever its waybill type.
                        for (int i = 0; i < detailData.size(); i++) {
                            detailData.get(i).setSelect(false);
                        }
                        tv_select_num.setText("0");
                        tv_select_all.setText("全选");
                        iv_select.setImageResource(R.drawable.icon_item_unselect);
                    }

                    homeDriverDetailAdapter.notifyDataSetChanged();
                }
            }
        });


        ll_blu.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                MPermissionUtils.requestPermissionsResult(HomeOrderThrowInMailDetailsActivity.this, 1,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}
                        , new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (myBluetoothAdapter == null) {
                                    Toast.makeText(HomeOrderThrowInMailDetailsActivity.this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
                                } else {
                                    if (!myBluetoothAdapter.isEnabled()) {
                                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                        startActivity(enableBtIntent);
                                    } else {
                                        // Returns early if the chooser dialog is already showing,
                                        // so a second one is not stacked on top.
                                        if (bluetoothChooseDialog != null && bluetoothChooseDialog.isShowing())
                                            return;
                                        bluetoothChooseDialog = new BluetoothChooseDialog(
                                                HomeOrderThrowInMailDetailsActivity.this, new BluetoothChooseDialog.OnCloseListener() {
                                            @Override
                                            public void onClick(Dialog dialog, String address, String bdName) {
                                                // Only a non-empty device address starts a
                                                // connection attempt.
                                                if (!TextUtils.isEmpty(address)) {
                                                    connectBlue(address, bdName);
                                                }
                                            }
                                        });
                                        bluetoothChooseDialog.show();
                                    }
                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(HomeOrderThrowInMailDetailsActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        homeDriverDetailAdapter.setOnSelectItemListener(new HomeDriverMailDetailAdapter.OnSelectItemListener() {
            @Override
            public void onItemClick(int position) {
                // Recounts the selected items across all of detailData after each toggle instead
                // of keeping a running total.
                int selectNum = 0;
                for (int i = 0; i < detailData.size(); i++) {
                    if (detailData.get(i).isSelect()) {

                        selectNum += 1;
                    }
                }
                tv_select_num.setText(selectNum + "");
            }

            @SuppressLint("MissingPermission")
            @Override
            public void onPrint(int position) {
                // A single print needs a connection made earlier through connectBlue; the adapter
                // checks below only run after that.
                if (!bluetoothConnectFlag) {
                    showToast("蓝牙未连接，请点击蓝牙图标进行连接");
                    return;
                }

                myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (myBluetoothAdapter == null) {
                    Toast.makeText(HomeOrderThrowInMailDetailsActivity.this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    if (!myBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivity(enableBtIntent);
                        return;
                    }
                }
                try {
                    if (detailData != null) {
                        // position comes from the adapter and indexes detailData; an item without
                        // a sendId is silently skipped.
                        String sendId = detailData.get(position).getSendId();
                        if (!TextUtils.isEmpty(sendId)) {
                            getPrintData(sendId, position);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(" 异常");
                }
            }

            @Override
            public void onCancel(int position, String sendId) {

            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edit) {
                if (TextUtils.isEmpty(edit.toString())) {
                    keyWord = "";
                } else {
                    // keyWord is taken from the box as typed; the request itself is deferred
                    // through the Handler.
                    keyWord = edit.toString();
                }


                // Debounce: each change removes any pending 1002 and posts a new one 800 ms later.
                // Typing three characters 300 ms apart therefore triggers a single reload, 800 ms
                // after the last one.
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 800);

            }
        });
    }

    /**
     * Requests page nuber with every active filter, keyword and time range, using the userId
     * stored in SharedPreferences. The response fills the post header, the counts and the list,
     * and rebuilds expressList. isLoading only controls the loading dialog; how the response is
     * merged is decided by nuber.
     */
    public void SortingorderDetail(boolean isLoading) {
        if (isLoading)
            showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> map = server.postparcellist(SpUtils.getString(getApplication(), "userId", null),
                postId,
                code,
                "" + nuber,
                "10",
                "" + godownStatus,
                expressId,
                printType,
                keyWord,
                startTime,
                endTime
        );

        // VolleyRequest delivers onSuccess and onError through Volley's response callbacks, so the
        // view updates in them touch the views directly.
        VolleyRequest.requestPost(getApplication(), IPAPI.POSTPARCELLIST, "postparcellist", map, new VolleyInterface(getApplication(), VolleyInterface.mListener
                , VolleyInterface.mErrorListener) {
            @SuppressLint("WrongConstant")
            @Override
            public void onSuccess(String result) {

                // Page 1 clears the list before the response is parsed, so a failed parse on
                // refresh leaves it empty.
                if (nuber == 1) {
                    detailData.clear();
                    homeDriverDetailAdapter.notifyDataSetChanged();
                }
                if (result != null) {
                    try {
                        DriverMailDetailBean responseBean = BaseApplication.mGson.fromJson(result, DriverMailDetailBean.class);

                        // A response code of 0 means success; any other code shows the server
                        // message and changes nothing else.
                        if (responseBean.getCode() == 0) {
                            DriverMailDetailBean.DataBean data = responseBean.getData();
                            DriverMailDetailBean.DataBean.PostSendBoBean postSendBo = data.getPostSendBo();
                            yzbh.setText(postSendBo.getPostNumber());
                            name.setText(postSendBo.getPostName());
                            zzxm.setText(postSendBo.getPostUser());
                            lxdh.setText(postSendBo.getPostPhone());
                            dh = postSendBo.getPostPhone();


                            // Two spaces are appended and the icon span covers the final
                            // character. For example, "ABC" becomes "ABC  " of length 5, and the
                            // span covers [4,5), so the icon sits after one space.
                            SpannableString spannableString = new SpannableString(postSendBo.getPostAddress() + "  ");
                            int end = spannableString.length();
                            //设置图片 ImageSpan 样式
                            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.dzjt);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            //图片放在地址末尾
                            spannableString.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), end - 1, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            yzdz.setText(spannableString);


                            address = postSendBo.getPostAddress();
                            longitude = postSendBo.getLongitude();
                            latitude = postSendBo.getLatitude();
                            data.getStatusAmount();
                            // The header total is the sum of both counts, e.g. 7 not stored plus 3
                            // stored shows 共10件, whichever stock filter is active.
                            int total = data.getNoputAmount() + data.getPutAmount();
                            tv_total.setText("共" + total + "件");
                            // Both stock states update the counts the same way; tv_total_num shows
                            // the server's total after the slash.
                            if ("2".equals(godownStatus)) {
                                hasPutNum = data.getPutAmount();
                                noPutNum = data.getNoputAmount();
                                tv_has_put_num.setText("已入库" + hasPutNum + "件  未入库" + noPutNum + "件");
                                tv_total_num.setText("/" + data.getTotal());
                            } else if ("1".equals(godownStatus)) {
                                hasPutNum = data.getPutAmount();
                                noPutNum = data.getNoputAmount();
                                tv_has_put_num.setText("已入库" + hasPutNum + "件  未入库" + noPutNum + "件");
                                tv_total_num.setText("/" + data.getTotal());
                            }


                            List<DriverMailDetailBean.DataBean.PostSendBoBean.SendBoListBean> mData = postSendBo.getSendBoList();
                            if (mData != null) {

                                // A page shorter than 10 ends paging. A page of exactly 10 keeps
                                // load-more active, so if nothing follows, the next request
                                // returns an empty page.
                                if (mData == null || mData.size() < 10) {
                                    mSwipeLayout.setNoMoreData(true);
                                } else {
                                    mSwipeLayout.setNoMoreData(false);
                                }
                                // New items copy the current checkbox mode so they match the rows
                                // already shown.
                                if (isPrintExpressSheet) {
                                    for (int i = 0; i < mData.size(); i++) {
                                        mData.get(i).setShowSelect(true);
                                    }
                                } else {
                                    for (int i = 0; i < mData.size(); i++) {
                                        mData.get(i).setShowSelect(false);
                                    }
                                }
                                // While select-all is on, matching items on the new page are
                                // selected and added to selectPrintNum, so the counter grows page
                                // by page, e.g. 10 after page 1 plus 8 after page 2 shows 18.
                                if (isSelectAll) {
                                    for (int i = 0; i < mData.size(); i++) {
                                        if ("0".equals(mData.get(i).getWaybillType()) || "1".equals(mData.get(i).getWaybillType())) {
                                            mData.get(i).setSelect(true);
                                            selectPrintNum += 1;
                                        }
                                    }
                                    tv_select_num.setText(selectPrintNum + "");
                                    tv_select_all.setText("非全选");
                                    iv_select.setBackgroundResource(R.drawable.icon_item_select);
                                }
                                detailData.addAll(mData);
                                homeDriverDetailAdapter.notifyDataSetChanged();

                                // The empty view replaces the list only when nothing has been
                                // loaded at all, not when a later page comes back empty.
                                if (detailData.size() == 0) {
                                    layout_empty.setVisibility(View.VISIBLE);
                                    mSwipeLayout.setVisibility(View.GONE);
                                } else {
                                    layout_empty.setVisibility(View.GONE);
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                layout_empty.setVisibility(View.VISIBLE);
                                mSwipeLayout.setVisibility(View.GONE);
                            }


                            // expressList is rebuilt on each success: the default entry at index
                            // 0, then the server's companies, which is the layout
                            // currentCompanyPosition indexes into.
                            List<DriverMailDetailBean.DataBean.ExpressListBean> expressListBeans = responseBean.getData().getExpressList();
                            expressList.clear();
                            DriverMailDetailBean.DataBean.ExpressListBean expressListBean = new DriverMailDetailBean.DataBean.ExpressListBean();
                            expressListBean.setExpressName("默认");
                            expressListBean.setExpressId("");
                            expressList.add(expressListBean);
                            if (expressListBeans != null && expressListBeans.size() > 0) {
                                expressList.addAll(expressListBeans);
                            }

                        } else {
                            String message = responseBean.getMessage();
                            Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                // Runs whether or not the body parsed, so the refresh header or footer and the
                // dialog are always closed.
                clearRefreshUi();
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                // A network error keeps the loaded list and only closes the progress UI and shows
                // the Volley error text.
                dismissLoadingDialog();
                clearRefreshUi();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();

            }
        });

    }


    /**
     * Prints one item: fetches its print payload by sendId. A waybillType of "1" is sent as text
     * on the callback thread; any other type is decoded from base64 to a bitmap and sent on a
     * worker thread. position is not used.
     */
    public void getPrintData(String sendId, int position) {
        showLoadingDialog("正在打印1/1", " 数据正在传输请勿退出", true);
        server = BaseApplication.gatService();
        Map<String, String> map = server.getPrintData(SpUtils.getString(getApplication(), "userId", ""), sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPRINTDATA, "getprintdata", map, new VolleyInterface(getApplication(), VolleyInterface.mListener
                , VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        PrintBean printBean = BaseApplication.mGson.fromJson(result, PrintBean.class);
                        if (printBean.getCode().equals("0")) {

                            if ("1".equals(printBean.getData().getWaybillType())) {
                                String printData = printBean.getData().getPrintData();
                                int i = 0;
                                // printText is only called when the flag is set, and a positive
                                // return counts as success; then the server count is updated and
                                // the matching row is marked.
                                if (bluetoothConnectFlag&&(PrinterHelper.printText(printData)>0)) {
                                    updatePrintCount(sendId);
                                    if (detailData != null) {
                                        // Marks the first row with this sendId as printed locally,
                                        // so the list updates without a reload.
                                        for (i = 0; i < detailData.size(); i++) {
                                            if (detailData.get(i).getSendId().equals(sendId)) {
                                                detailData.get(i).setPrintCount(1);
                                                homeDriverDetailAdapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    }
                                }
                                dismissLoadingDialog();
                            } else {

                                // Bitmap decoding and sending run off the UI thread; row and
                                // dialog updates are posted back with runOnUiThread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap bitmap = base64ToBitmap(printBean.getData().getPrintData());
                                        if (bitmap != null) {
                                            try {
                                                if (bluetoothConnectFlag) {
                                                    // The print area height comes from the decoded
                                                    // bitmap, so the printed area matches the image
                                                    // height.
                                                    PrinterHelper.printAreaSize("0", "576", "200", "" + bitmap.getHeight(), "1");
                                                    int code = PrinterHelper.printBitmapCPCL(bitmap, 0, 0, 0, 0, 0);
                                                    PrinterHelper.Form();
                                                    PrinterHelper.Print();

                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (code > 0) {
                                                                updatePrintCount(sendId);
                                                                if (detailData != null) {
                                                                    int i = 0;
                                                                    for (i = 0; i < detailData.size(); i++) {
                                                                        if (detailData.get(i).getSendId().equals(sendId)) {
                                                                            detailData.get(i).setPrintCount(1);
                                                                            homeDriverDetailAdapter.notifyDataSetChanged();
                                                                            break;
                                                                        }
                                                                    }
                                                                }

                                                            }

                                                            dismissLoadingDialog();
                                                        }
                                                    });
                                                } else {
                                                    dismissLoadingDialog();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showToast(" 图片打印异常");
                                                        dismissLoadingDialog();
                                                    }
                                                });
                                            } finally {
                                                // Recycled once sending is done or has failed, after
                                                // which the bitmap must not be used again.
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
                                }).start();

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

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                // Network errors close the dialog and show Volley's error message; the row stays
                // unprinted.
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Prints item position of mPrintList and then calls itself with position + 1 on the UI thread,
     * so items go one at a time in order. The dialog shows progress, e.g. position 0 of 3 shows
     * 正在打印1/3. The chain stops at the end of the list or once bluetoothConnectFlag is false.
     */
    public void getPrintAllData(String sendId, int position) {
        showLoadingDialog("正在打印" + (position + 1) + "/" + mPrintList.size(), " 数据正在传输请勿退出", true);
        server = BaseApplication.gatService();
        Map<String, String> map = server.getPrintData(SpUtils.getString(getApplication(), "userId", ""), sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPRINTDATA, "getprintdata", map, new VolleyInterface(getApplication(), VolleyInterface.mListener
                , VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        PrintBean printBean = BaseApplication.mGson.fromJson(result, PrintBean.class);
                        if (printBean.getCode().equals("0")) {

                            if ("1".equals(printBean.getData().getWaybillType())) {
                                threadBitmap = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked once when the worker starts; a cleared flag
                                        // skips the whole item, so the chain ends without a
                                        // further call.
                                        if (isThreadFlag) {
                                            String printData = printBean.getData().getPrintData();

                                            try {
                                                if (bluetoothConnectFlag) {
                                                    final int finalCode = PrinterHelper.printText(printData);
                                                    // Waits 2500 ms after sending text before the next
                                                    // item is requested.
                                                    Thread.sleep(2500);
                                                    final int selectPosition = position + 1;
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (finalCode > 0) {
                                                                updatePrintCount(sendId);
                                                            } else if (finalCode == -1) {
                                                                // A result of -1 clears the connection flag, so the
                                                                // check below closes the dialog instead of going on.
                                                                bluetoothConnectFlag = false;
                                                            }
                                                            if (selectPosition < mPrintList.size()) {
                                                                if (bluetoothConnectFlag) {
                                                                    getPrintAllData(mPrintList.get(selectPosition).getSendId(), selectPosition);
                                                                } else {
                                                                    dismissLoadingDialog();
                                                                }
                                                            }
                                                        }
                                                    });

                                                    // After the last text item, message 1001 reloads
                                                    // page 1, and the dialog is closed 2 s later from
                                                    // this worker thread.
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
                            } else {
                                threadBitmap = new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (isThreadFlag) {
                                            Bitmap bitmap = base64ToBitmap(printBean.getData().getPrintData());
                                            if (bitmap != null) {
                                                try {
                                                    if (bluetoothConnectFlag) {
                                                        PrinterHelper.printAreaSize("0", "576", "200", "" + bitmap.getHeight(), "1");
                                                        final int code = PrinterHelper.printBitmapCPCL(bitmap, 0, 0, 0, 0, 0);
                                                        PrinterHelper.Form();
                                                        PrinterHelper.Print();
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                // A positive code records the print on the server;
                                                                // each negative code shows its own toast, and -1
                                                                // also clears the connection flag, which ends the
                                                                // chain.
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

                                                                // The next index is taken from this call's position.
                                                                // After the last image item, page 1 is reloaded
                                                                // directly instead of through message 1001.
                                                                int selectPosition = position + 1;
                                                                if (selectPosition < mPrintList.size()) {
                                                                    if (bluetoothConnectFlag) {
                                                                        getPrintAllData(mPrintList.get(selectPosition).getSendId(), selectPosition);
                                                                    } else {
                                                                        dismissLoadingDialog();
                                                                    }
                                                                } else {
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
                                                            // An exception while sending the image ends the
                                                            // batch here: the dialog closes and no further item
                                                            // is requested.
                                                            showToast(" 图片生成失败");
                                                            dismissLoadingDialog();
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
                            String message = printBean.getMessage();
                            Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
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
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Reports a successful print for sendId. It builds the same userId and sendId map as
     * getPrintData and posts it to a different endpoint; the response and any error are ignored,
     * because the local row is marked separately.
     */
    public void updatePrintCount(String sendId) {
        server = BaseApplication.gatService();
        Map<String, String> map = server.getPrintData(SpUtils.getString(getApplication(), "userId", ""), sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATEPRINTCOUNT, "updatePrintCount", map, new VolleyInterface(getApplication(), VolleyInterface.mListener
                , VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * No custom views are supplied to the navigation page, so it uses its own layout.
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
    public void onArriveDestination(boolean b) {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onBroadcastModeChanged(int i) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onDayAndNightModeChanged(int i) {

    }

    @Override
    public void onExitPage(int i) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onNaviDirectionChanged(int i) {

    }

    @Override
    public void onReCalculateRoute(int i) {

    }

    @Override
    public void onScaleAutoChanged(boolean b) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onStopSpeaking() {
        // Stops text-to-speech through the shared controller when the navigation page asks for it.
        amapTTSController.stopSpeaking();
    }

    @Override
    public void onStrategyChanged(int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending debounce and post-print reloads so no request starts after the activity
        // is gone.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
        if (mHandler.hasMessages(1001)) {
            mHandler.removeMessages(1001);
        }
        detailData.clear();
        try {
            // Closes the printer port; any exception is ignored so the rest of the cleanup still
            // runs.
            PrinterHelper.portClose();
        } catch (Exception e) {

        }
        if (threadBitmap != null) {
            // The flag is cleared before the interrupt, so a worker that has not yet checked it
            // skips its work, and one sleeping is woken by the interrupt into its catch block.
            isThreadFlag = false;
            threadBitmap.interrupt();
        }
        // Pairs with registerBlueListener from onCreate.
        unRegisterBlueListener();
    }

    private void clearRefreshUi() {
        // Ends whichever animation matches the request source recorded in isxia.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @SuppressLint("MissingPermission")
    public void connectBlue(final String address, final String bdName) {
        // An empty address returns before the dialog is shown.
        if (TextUtils.isEmpty(address)) {
            return;
        }
        showLoadingDialog("连接中", true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any open port is closed first, so each connection attempt starts from a
                    // closed port.
                    PrinterHelper.portClose();
                    // Opening the port blocks, so it runs on this thread; the result is handed to
                    // the UI thread through the final local.
                    int result = PrinterHelper.portOpenBT(address);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 0 is the only success value: the address is saved under print_device
                            // and the flag is set. Any other value shows the failure toast.
                            if (result == 0) {
                                Log.i("TAG", "连接成功......");
                                SpUtils.setString(mContext, "print_device", address);
                                bluetoothConnectFlag = true;
                                showToast("蓝牙已连接：" + bdName);
                                try {
                                    dismissLoadingDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.i("TAG", "" + result + "连接失败......");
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

    /**
     * 1001 is posted after the last batch text item, and 1002 by the search debounce. Both reload
     * page 1 without a dialog. isxia keeps its last value, so clearRefreshUi closes whichever
     * animation that value selects. MyHandler ignores the return value.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                nuber = 1;
                SortingorderDetail(false);
                break;
            case 1002:
                nuber = 1;
                SortingorderDetail(false);
                break;
        }
        return false;
    }


    public Bitmap base64ToBitmap(String base64Data) {
        // Delegates to ImageUtils; a null result makes the print paths show the image failure
        // toast.
        return ImageUtils.base64ToBitmap(base64Data);
    }


    /**
     * 蓝牙广播接收器
     */
    private BluetoothMonitorReceiver bleListenerReceiver = null;

    /**
     * @desc 注册蓝牙广播接收器
     */
    public void registerBlueListener() {
        // Listens for adapter state changes and ACL connect and disconnect events; only the off
        // state and disconnects are acted on in onReceive.
        bleListenerReceiver = new BluetoothMonitorReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        registerReceiver(bleListenerReceiver, intentFilter);
    }

    /**
     * 注销蓝牙广播接收器
     */
    public void unRegisterBlueListener() {
        // Skips unregistering when no receiver was created.
        if (null != bleListenerReceiver) {
            unregisterReceiver(bleListenerReceiver);
        }
    }

    /**
     * Clears bluetoothConnectFlag when the adapter reaches STATE_OFF or any device's ACL link
     * disconnects, so the next print asks the user to reconnect.
     */
    public class BluetoothMonitorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (null != action) {
                switch (action) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // Defaults to 0 when the extra is missing; 0 does not match any of the
                        // four states, so nothing happens.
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
                        }
                        break;
                    // Fires for a disconnect of any device's link, not only the printer's, and
                    // still clears the flag.
                    case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                        Toast.makeText(context, "蓝牙已中断", Toast.LENGTH_SHORT).show();
                        bluetoothConnectFlag = false;
                        break;

                }
            }
        }
    }


}
