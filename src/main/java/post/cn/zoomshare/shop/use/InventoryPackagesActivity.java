/*
 * Shows a paged, filterable list of packages held in stock for the logged-in user and lets the
 * operator mark rows to send out of the warehouse or to send reminder messages for. initUI wires
 * pull-to-refresh and load-more to Entrylist. initDate builds the adapter over the shared
 * EntryData list, hooks up the query dialog, action buttons and row taps, then loads page 1. The
 * page counter nuber, the flag isxia and the filter strings are shared state: every load reads
 * them, and the refresh, load-more, query and event paths reset them before calling Entrylist.
 * Each row carries an Xz flag of "0" or "1", the select-all and per-row toggles keep flags and
 * icon in step, and StockRemoval and Remind send the ids flagged "1"; a speech synthesizer set up
 * in initTTs reads results aloud and is released in onDestroy.
 */
package post.cn.zoomshare.shop.use;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.InventoryPackagesAdapter;
import post.cn.zoomshare.bean.AbnomalReturnEvent;
import post.cn.zoomshare.bean.InnerPackageListBean;
import post.cn.zoomshare.dialog.BottomQueryInventoryPackageDialog;
import post.cn.zoomshare.dialog.TowShopCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.shop.me.MyMessageActivity;
import post.cn.zoomshare.util.AutoCheck;
import post.cn.zoomshare.util.InitConfig;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class InventoryPackagesActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate; dialogs and error-message lookups use it, while toasts and
     * requests mostly use the application context.
     */
    private Context mContext;


    private ListView shop_list;
    /**
     * Wraps the same EntryData list object, so every change to EntryData needs
     * notifyDataSetChanged before it shows on screen.
     */
    private InventoryPackagesAdapter inventorypackagesadapter;
    /**
     * Reassigned from BaseApplication before each request and only used to build parameter maps.
     */
    private Get2Api server;
    /**
     * Holds the rows of every loaded page: a page-1 reply replaces its contents and later pages
     * append, and each row's Xz flag records whether it is chosen.
     */
    private List<InnerPackageListBean.DataBean.ListBean> EntryData;
    /**
     * Last value computed by SelectTheNumberOf, overwritten on every call.
     */
    private int amount = 0;
    /**
     * 1-based page index sent as pageIndex; load-more increments it before requesting, and the
     * empty-page and failure paths roll it back.
     */
    private int nuber = 1;
    /**
     * Count of ids put into the latest StockRemoval or Remind request; Remind's success message
     * reports it against the server's count.
     */
    private int number = 0;
    //是否下拉
    private boolean isxia = true;

    private TextView tv_notify; //提醒
    private TextView tv_out_warehouse; //出库
    private LinearLayout ll_all_select; //选中全部

    /**
     * Hidden when no rows are loaded, with layout_empty shown in its place.
     */
    private SmartRefreshLayout mSwipeLayout;

    private LinearLayout img_back, ll_query;
    private TextView title;

    private ImageView iv_select;
    private ImageView iv_image;

    private LinearLayout qx;
    private ImageView xz;
    /**
     * Mirrors the select-all icon: ll_all_select flips it, and IsIfCheckAll recomputes it from the
     * row flags.
     */
    private boolean isQX = false;

    private LinearLayout layout_empty;
    /**
     * Kept so that tapping the query button while the dialog is showing does not open a second
     * one.
     */
    private BottomQueryInventoryPackageDialog bottomQueryInventoryPackageDialog;

    private String startTime = "";  //开始时间
    private String endTime = "";  //结束时间
    /**
     * Sent as the last argument by the three-argument Entrylist overload.
     */
    private String value = "";

    /**
     * Filter values filled from the query dialog; Entrylist(boolean) always sends these five, even
     * when empty, but sends start and end time only when they are non-empty.
     */
    private String expressName = "";//快递公司
    private String numbers = "";
    private String linker = "";//收件人
    private String telephone = "";//收件人联系电话
    private String takeCode = "";//取件码


    // =============语音==============
    protected SpeechSynthesizer mSpeechSynthesizer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_inventory_packages_list);
        setStatusBarColor(this, getResources().getColor(R.color.white));


        // The permission request is asynchronous, so initTTs below runs before the user has
        // answered it.
        initPermission();
        initTTs();

        // initUI must run first because initDate sets the adapter and listeners on the views found
        // there; initDate then starts the first load with the loading dialog.
        initUI();
        initDate();

        // 注册事件总线
        EventBus.getDefault().register(this);
    }

    /**
     * Both swipe gestures lead to Entrylist(false) and differ only in how they set isxia and
     * nuber, which decide whether the reply replaces or extends the list and which animation
     * clearRefreshUi ends.
     */
    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        ll_query = (LinearLayout) findViewById(R.id.ll_query);
        title = (TextView) findViewById(R.id.title);
        iv_image = (ImageView) findViewById(R.id.iv_image);


        tv_notify = (TextView) findViewById(R.id.tv_notify);
        tv_out_warehouse = (TextView) findViewById(R.id.tv_out_warehouse);
        iv_select = (ImageView) findViewById(R.id.iv_select);
        ll_all_select = (LinearLayout) findViewById(R.id.ll_all_select);
        shop_list = (ListView) findViewById(R.id.shop_list);
        // 没有数据时的UI
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);

        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);

        // 刷新控件
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        // 设置刷新样式
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));

        // 绑定监听器
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 and sets isxia so the refresh animation is the one
                // ended; the empty view stays hidden until the reply decides.
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);
            }
        });
        // 加载更多
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page advances before the request; if that page fails or comes back empty,
                // Entrylist rolls nuber back (e.g. 3 to 2), so the next pull asks for page 3
                // again.
                isxia = false;
                nuber = nuber + 1;
                Entrylist(false);
            }
        });


    }

    /**
     * EntryData is created here, so nothing that reads it may run before this method.
     */
    public void initDate() {
        EntryData = new ArrayList<InnerPackageListBean.DataBean.ListBean>();
        inventorypackagesadapter = new InventoryPackagesAdapter(getApplication(), EntryData);
        shop_list.setAdapter(inventorypackagesadapter);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        title.setText("库内包裹");

        ll_query.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (bottomQueryInventoryPackageDialog != null) {
                    if (bottomQueryInventoryPackageDialog.isShowing()) {
                        return;
                    }
                }

                bottomQueryInventoryPackageDialog = new BottomQueryInventoryPackageDialog(mContext, new BottomQueryInventoryPackageDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String startTimeTemp, String endTimeTemp, String takeCodeTemp, String numberTemp, String expressNameTemp, String linkerTemp, String telephoneTemp) {
                        // Any non-empty field turns the search icon red through updateSearchBtn;
                        // all seven empty restores the plain icon.
                        if (TextUtils.isEmpty(startTimeTemp) && TextUtils.isEmpty(endTimeTemp) && TextUtils.isEmpty(numberTemp) && TextUtils.isEmpty(takeCodeTemp) && TextUtils.isEmpty(expressNameTemp) && TextUtils.isEmpty(linkerTemp) && TextUtils.isEmpty(telephoneTemp)) {
                            updateSearchBtn(false);
                        } else {
                            updateSearchBtn(true);
                        }

                        startTime = startTimeTemp;
                        endTime = endTimeTemp;

                        takeCode = takeCodeTemp;
                        numbers = numberTemp;
                        expressName = expressNameTemp;
                        linker = linkerTemp;
                        telephone = telephoneTemp;

                        // Old rows are dropped and the page reset before reloading, so the
                        // filtered result starts at page 1 instead of being appended to the
                        // unfiltered list.
                        EntryData.clear();
                        nuber = 1;

                        inventorypackagesadapter.notifyDataSetChanged();
                        isxia = true;

                        Entrylist(true);
                    }
                });
                // A new dialog is built on each tap and filled with the current filters, so the
                // user edits the previous query.
                bottomQueryInventoryPackageDialog.setData(startTime, endTime, takeCode, expressName, numbers, linker, telephone);
                bottomQueryInventoryPackageDialog.show();
            }
        });

        //提醒
        tv_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否选中包裹
                if (SelectTheNumberOf() == 0) {
                    // No row is flagged "1", so there is nothing to send and no dialog or request
                    // follows.
                    Toast.makeText(getApplication(), "请选择包裹后在进行提醒操作.", Toast.LENGTH_SHORT).show();
                    return;
                }

                new TowShopCommomDialog(mContext, R.style.dialog, "确认发送短信给该用户？", new TowShopCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {

                            // Remind reads the flags when the user confirms, so its ids match the
                            // rows flagged at that moment.
                            Remind();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("操作").show();


            }
        });

        //出库
        tv_out_warehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 判断是否选中包裹
                if (SelectTheNumberOf() == 0) {
                    Toast.makeText(getApplication(), "请选择包裹后在进行出库操作.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // StockRemoval runs only on confirm; both branches dismiss the dialog.
                new TowShopCommomDialog(mContext, R.style.dialog, "确认该包裹出库？", new TowShopCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // 出库接口
                            StockRemoval();

                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("操作").show();


            }
        });

        // 点击进入详情
        shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size has no row behind it, so the tap is ignored.
                if (position == EntryData.size()) {
                    return;
                }

                Bundle mbundle = new Bundle();
                // Only the row id is passed on; type "1" and an empty code are fixed for this
                // entry point.
                mbundle.putString("id", EntryData.get(position).getId());
                mbundle.putString("type", "1");
                mbundle.putString("code", "");
                UiStartUtil.getInstance().startToActivity(getApplication(), InventoryPackagesDetailsActivity.class, mbundle);


            }
        });

        ll_all_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isQX is flipped first and IsCheckAll then writes it to every loaded row, so with
                // 5 rows loaded one tap sets all 5 flags alike.
                if (isQX) {
                    iv_select.setImageResource(R.drawable.knbg_wx);
                    isQX = false;
                } else {
                    iv_select.setImageResource(R.drawable.knbg_yx);
                    isQX = true;
                }
                IsCheckAll();

            }
        });

        //选取设置
        inventorypackagesadapter.setOnItemaddClickListener(new InventoryPackagesAdapter.onItemaddListener() {
            @Override
            public void onaddClick(View view, int position) {
                // Flips only the tapped row's flag; IsIfCheckAll then turns the select-all icon on
                // if every loaded row is now flagged.
                if (EntryData.get(position).getXz().equals("0")) {
                    EntryData.get(position).setXz("1");
                } else {
                    EntryData.get(position).setXz("0");
                }
                inventorypackagesadapter.notifyDataSetChanged();
                SelectTheNumberOf();
                IsIfCheckAll();
            }
        });

        // First load, with the loading dialog shown.
        Entrylist(true);
    }

    //出库接口
    public void StockRemoval() {
        // Every row flagged "1" adds its id to a JSON array sent as a string with the stored
        // userId; two flagged rows give a two-element array and number 2.
        showLoadingDialog("正在加载....");
        number = 0;
        JSONArray idarray = new JSONArray();
        for (int i = 0; i < EntryData.size(); i++) {
            if (EntryData.get(i).getXz().equals("1")) {
                idarray.put(EntryData.get(i).getId());
                number++;
            }

        }
        server = BaseApplication.gatService();
        Map<String, String> stringStringMap = server.amendcomewarehouse(SpUtils.getString(getApplication(), "userId", null), idarray.toString());
        VolleyRequest.requestPost(getApplication(), IPAPI.AMENDCOMEWAREHOUSE, "amendcomewarehouse", stringStringMap, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // dismissLoadingDialog sits after the null check and the try block, so the dialog
                // closes even when the reply is null or not valid JSON.
                if (null != result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        String code = jsonObject.getString("code");
                        int status = jsonObject.optInt("status");

                        if ((code).equals("0")) {

                            // status is read with optInt, so a reply without it yields 0 and skips
                            // this branch; at 201 the dialog appears only if the message_kg
                            // preference is on, and it defaults to true.
                            if (status == 201) {

                                if (SpUtils.getBooolean(getApplication(), "message_kg", true)) {
                                    new TowShopCommomDialog(context, R.style.dialog, "短信余额不足，是否充值？", new TowShopCommomDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                            if (confirm) {
                                                UiStartUtil.getInstance().startToActivity(getApplication(), MyMessageActivity.class, null);

                                                dialog.dismiss();
                                            } else {
                                                dialog.dismiss();
                                            }
                                        }
                                    }).setTitle("操作提示").show();
                                }

                            }

                            Toast.makeText(getApplication(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                            // 语音
                            if (SpUtils.getBooolean(getApplication(), "message_out", true)) {
                                if (null != mSpeechSynthesizer) {
                                    mSpeechSynthesizer.speak(jsonObject.getString("message"));
                                }
                            }

                            // After a successful removal the list reloads from page 1 so removed
                            // rows drop out; this reload shows no loading dialog of its own.
                            isxia = true;
                            nuber = 1;
                            Entrylist(false);
                        } else {
                            String message = jsonObject.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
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

    //提醒接口
    public void Remind() {
        // Collects the flagged ids the same way as StockRemoval and posts them to the reminder
        // endpoint, keeping their count in number for the result message.
        showLoadingDialog("正在加载....");
        number = 0;
        JSONArray idarray = new JSONArray();
        for (int i = 0; i < EntryData.size(); i++) {
            if (EntryData.get(i).getXz().equals("1")) {
                idarray.put(EntryData.get(i).getId());
                number++;
            }
        }
        server = BaseApplication.gatService();
        Map<String, String> stringStringMap = server.sendforgetexistsms(SpUtils.getString(getApplication(), "userId", null), idarray.toString());
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDFORGETEXISTSMS, "sendforgetexistsms", stringStringMap, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (null != result) {

                    try {

                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if (code.equals("0")) {
                            JSONObject dataobject = jsonObject.getJSONObject("data");
                            // Reports requested against accepted counts: with 3 rows flagged and
                            // data.value 2 the text is 共发送3条成功发送2条, shown as a toast and spoken.
                            Toast.makeText(getApplication(), "共发送" + number + "条成功发送" + dataobject.getInt("value") + "条", Toast.LENGTH_SHORT).show();
                            mSpeechSynthesizer.speak("共发送" + number + "条成功发送" + dataobject.getInt("value") + "条");

                        } else {
                            String message = jsonObject.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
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
     * Requests page nuber with 10 rows and the current filters; isRecord only controls whether the
     * loading dialog appears.
     */
    public void Entrylist(boolean isRecord) {
        if (isRecord) {
            showLoadingDialog("正在加载....");
        }

        server = BaseApplication.gatService();

        Map<String, String> params = new HashMap<>();
        params.put("userId", SpUtils.getString(getApplication(), "userId", ""));
        params.put("pageIndex", nuber + "");
        params.put("pageSize", "10");
        // Start and end time are left out when empty; the other filters are always sent.
        if (!TextUtils.isEmpty(startTime)) {
            params.put("startTime", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            params.put("endTime", endTime);
        }
        params.put("expressName", expressName);
        params.put("numbers", numbers);
        params.put("linker", linker);
        params.put("telephone", telephone);
        params.put("takeCode", takeCode);

        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIREPOSTPTAWAY, "inquirepostptaway", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The swipe animation and loading dialog are ended first, so they stop even if
                // parsing below throws.
                clearRefreshUi();
                dismissLoadingDialog();
                // A page-1 reply replaces the list; because the clear waits for the reply, the old
                // rows stay visible while a refresh is in flight.
                if (nuber == 1) {
                    EntryData.clear();
                    inventorypackagesadapter.notifyDataSetChanged();
                }

                if (null != result) {
                    try {

                        InnerPackageListBean innerPackageListBean = BaseApplication.mGson.fromJson(result, InnerPackageListBean.class);

                        int code = innerPackageListBean.getCode();
                        if (code == 0) {
                            List<InnerPackageListBean.DataBean.ListBean> list = innerPackageListBean.getData().getList();

                            if (null != list && list.size() > 0) {
                                EntryData.addAll(list);
                                inventorypackagesadapter.notifyDataSetChanged();

                                if (EntryData.size() > 0) {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }

                                // A full page of 10 keeps load-more available; fewer, e.g. 7,
                                // marks the list as having no more data.
                                if (null != list && list.size() >= 10) {
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            } else {
                                // An empty reply with nothing loaded shows the empty view; an
                                // empty later page rolls nuber back, e.g. 4 to 3, so the next
                                // load-more asks for page 4 again.
                                if (EntryData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    inventorypackagesadapter.notifyDataSetChanged();
                                } else {
                                    nuber = nuber - 1;
                                }
                            }


                        } else if (!isxia) {
                            // A non-zero code during load-more undoes the page increment; during a
                            // refresh nuber simply stays at 1.
                            nuber = nuber - 1;
                        }

                        // New rows arrive with their own flags, so the select-all icon and the
                        // count are recomputed from the full list.
                        IsIfCheckAll();

                        SelectTheNumberOf();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                // A failed load-more undoes its page increment, as on the non-zero-code path.
                if (!isxia) {
                    nuber = nuber - 1;
                }
            }
        });
    }

    /**
     * Sends its own start and end time plus value through server.inquirepostptaway instead of the
     * filter fields, and shows results the same way; unlike Entrylist(boolean), it leaves nuber
     * unchanged on a non-zero code or a failed request, and its page-1 clear is not followed by
     * notifyDataSetChanged until new rows are added.
     */
    public void Entrylist(boolean isRecord, String startTime, String endTime) {
        if (isRecord) {
            showLoadingDialog("正在加载....");
        }

        server = BaseApplication.gatService();
        Map<String, String> stringStringMap = server.inquirepostptaway(SpUtils.getString(getApplication(), "userId", null), nuber + "", "10", startTime, endTime, value);
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIREPOSTPTAWAY, "inquirepostptaway", stringStringMap, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                clearRefreshUi();
                dismissLoadingDialog();
                if (nuber == 1) {
                    EntryData.clear();
                }

                if (null != result) {
                    try {

                        InnerPackageListBean innerPackageListBean = BaseApplication.mGson.fromJson(result, InnerPackageListBean.class);

                        int code = innerPackageListBean.getCode();
                        if (code == 0) {
                            List<InnerPackageListBean.DataBean.ListBean> list = innerPackageListBean.getData().getList();

                            if (null != list && list.size() > 0) {
                                EntryData.addAll(list);
                                inventorypackagesadapter.notifyDataSetChanged();

                                if (EntryData.size() > 0) {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }

                                if (null != list && list.size() >= 10) {
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            } else {
                                if (EntryData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    inventorypackagesadapter.notifyDataSetChanged();
                                } else {
                                    nuber = nuber - 1;
                                }
                            }


                        }

                        IsIfCheckAll();

                        SelectTheNumberOf();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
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
     * 计算选择的个数
     */
    public int SelectTheNumberOf() {
        // Stores the count in amount as well as returning it; flags 1, 0, 1 give 2. getXz() is
        // called with equals, so every row needs a non-null flag.
        amount = 0;
        for (int j = 0; j < EntryData.size(); j++) {
            if (EntryData.get(j).getXz().equals("1")) {
                amount = amount + 1;
            }
        }
        return amount;
    }

    /**
     * Copies isQX onto every loaded row; with no rows it does nothing, and only the icon set by
     * the caller changes.
     */
    public void IsCheckAll() {
        if (null != EntryData && EntryData.size() > 0) {
            for (int i = 0; i < EntryData.size(); i++) {
                if (isQX) {
                    EntryData.get(i).setXz("1");
                } else {
                    EntryData.get(i).setXz("0");
                }
            }
            inventorypackagesadapter.notifyDataSetChanged();
            SelectTheNumberOf();
        }
    }

    /**
     * The icon shows all-selected only if at least one row exists and every row is flagged: 3 of 3
     * turns it on, 2 of 3 or an empty list turns it off; isQX follows so the next tap on
     * ll_all_select flips from the right state.
     */
    public void IsIfCheckAll() {
        if (SelectTheNumberOf() > 0 && SelectTheNumberOf() == EntryData.size()) {
            iv_select.setImageResource(R.drawable.knbg_yx);
            isQX = true;
        } else {
            iv_select.setImageResource(R.drawable.knbg_wx);
            isQX = false;
        }
    }

    /**
     * isxia picks the animation to end: it is true after a refresh, query, removal or event
     * reload, and false only after load-more.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }


    /**
     * Red icon when any query filter is set, plain icon otherwise.
     */
    public void updateSearchBtn(boolean selected ){

        iv_image.setImageResource(selected ? R.drawable.icon_search_title_red : R.drawable.icon_search_title);

    }


    /**
     * Runs on the main thread. It reloads from page 1, so the result replaces the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void abnomalReturnEvent(AbnomalReturnEvent abnomalReturnEvent) {
        isxia = true;
        nuber = 1;
        Entrylist(false);
    }

    @Override
    protected void onDestroy() {
        // Unregistering from the event bus at the end of this method pairs with the register in
        // onCreate.
        super.onDestroy();

        // 释放语音
        if (mSpeechSynthesizer != null) {
            // Stopped and released before being set to null, so the null check before speaking in
            // StockRemoval sees the engine is gone.
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }

        if (null != EntryData) {
            EntryData.clear();
        }
        // 注销事件总线
        EventBus.getDefault().unregister(this);
    }


    // =============语音设置==============

    /**
     * 初始化引擎，需要的参数均在InitConfig类里
     */
    private void initTTs() {
        LoggerProxy.printable(true); // 日志打印在logcat中

        // In mixed mode both offline model files must be readable before the engine is touched;
        // otherwise the method returns and mSpeechSynthesizer stays null.
        boolean isMix = VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);

        // 离在线混合模式需要可读的离线资源文件
        if (isMix) {
            if (!checkOfflineResources()) {
                return;
            }
        }

        // The shared engine instance gets this activity and the keys from VoiceParametersUtil
        // before any parameter is set.
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);


        if (isMix) {
            // A failed auth check returns before initTts, leaving the instance configured but not
            // initialised.
            if (!checkAuth()) {
                return;
            }
            // In mixed mode the same two model paths are set on the engine here and also put in
            // the params map passed to InitConfig.
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }

        // 设置发音人
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 设置朗读语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        // 设置音调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        // 设置混合模式
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        Map<String, String> params = new HashMap<String, String>();
        if (isMix) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }

        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey, VoiceParametersUtil.ttsMode,
                params, null);

        // AutoCheck checks the configuration and posts to this Handler; when what is 100 the
        // message carries the AutoCheck, and its debug message is fetched while holding its lock.
        AutoCheck.getInstance(getApplicationContext()).check(initConfig, new Handler() {
            /**
             * 开新线程检查，成功后回调。
             *
             * UI线程中执行
             */
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        autoCheck.obtainDebugMessage();
                    }
                }
            }

        });

          // Initialisation runs last, after every parameter above has been set.
          mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
    }


    /**
     * Asks the engine to authorise the configured mode; returns true only when AuthInfo reports
     * success.
     */
    private boolean checkAuth() {
        AuthInfo authInfo = mSpeechSynthesizer.auth(VoiceParametersUtil.ttsMode);
        if (!authInfo.isSuccess()) {
            authInfo.getTtsError().getDetailMessage();

            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns false at the first path that cannot be read, which includes a missing file; true
     * only when both are readable.
     */
    private boolean checkOfflineResources() {
        String[] filenames = {
                "/sdcard/baiduTTS/bd_etts_text.dat",
                "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat"
        };
        for (String path : filenames) {
            File f = new File(path);
            if (!f.canRead()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * android 6.0 以上需要动态申请权限
     */
    private void initPermission() {
        String[] permissions = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.LOCATION_HARDWARE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };

        // Only permissions not yet granted are requested, and no request is made when all are
        // granted; tmpList is sized to the list so toArray fills it in place.
        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                // 进入到这里代表没有权限.
                toApplyList.add(perm);

            }
        }
        String[] tmpList = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }

}
