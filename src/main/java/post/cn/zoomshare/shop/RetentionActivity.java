/*
 * Shows a paged list of parcels that have stayed in storage, loaded from the server, and lets the
 * user filter it by date, search it, select rows, send SMS reminders or check the selected parcels
 * out, with results also spoken aloud. Entrylist posts the page number nuber, a fixed page size of
 * 10, the date range and the search text. Its success callback clears EntryData on page 1, appends
 * the returned page and then recomputes the selection. Each item's xz flag ("1" selected, "0" not)
 * is the one selection state shared by the adapter callback, the select-all toggle, the counter
 * label and the Remind and StockRemoval requests. nuber and isxia together drive paging and decide
 * which refresh animation is finished.
 */
package post.cn.zoomshare.shop;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.RetentionAdapter;
import post.cn.zoomshare.bean.RetentionListBean;
import post.cn.zoomshare.dialog.TheDateTowFilterDialog;
import post.cn.zoomshare.dialog.TowShopCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.shop.me.MyMessageActivity;
import post.cn.zoomshare.util.AutoCheck;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.InitConfig;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 *
 * 滞留件界面
 *
 */
public class RetentionActivity extends BaseActivity implements Handler.Callback {

    private Context mContext;
    private LinearLayout img_back,qx,layout_empty;
    private EditText seek_nr;
    private TextView title,cancel,tx,ck,xzsl;
    private ImageView date,seek,xz;
    private RelativeLayout title_handle;
    private LinearLayout seek_handle;
    private ListView shop_list;
    private SmartRefreshLayout mSwipeLayout;//刷新

    /**
     * The same list instance is handed to RetentionAdapter, so changing it and then calling
     * notifyDataSetChanged is how the screen updates. Pages are appended in order, so index i here
     * is row i of the ListView.
     */
    private List<RetentionListBean.DataBean.ListBean> EntryData;
    private RetentionAdapter retentionadapter;
    private Get2Api server;

    /**
     * Recomputed from scratch by SelectTheNumberOf on each call, never adjusted by increments
     * elsewhere.
     */
    private int amount = 0; // 当前选中多少条
    /**
     * Current page, starting at 1. A load-more raises it first and steps it back when that page
     * fails or comes back empty. Any value of 1 makes the next success clear the list before
     * appending.
     */
    private  int nuber = 1; // 1.2.3...
    /**
     * Set only by Remind, which counts the selected ids so its toast can show how many were sent.
     */
    private  int number = 0; //批量发存选择的条数
    /**
     * True for a pull-down refresh and false for a load-more. clearRefreshUi reads it to finish
     * the matching animation, and onError only rolls the page back when it is false.
     */
    private boolean isxia = true;//是下拉还是加载更多的标志
    /**
     * Mirrors the select-all icon. It is set by the qx click and overwritten by IsIfCheckAll after
     * each load or toggle.
     */
    private boolean isQX = false; //是否全选操作

    /**
     * An empty string sends no date bound. The date dialog sets both fields on confirm and clears
     * both on cancel.
     */
    private String  startTime = "";
    private String  endTime = "";
    /**
     * Current search text, sent with every list request. The cancel button and the date dialog
     * reset it to empty.
     */
    private String value = "";
    /**
     * 语音合成
     */
    protected SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Used only to debounce the search box: each edit reposts message 1002 with a one-second
     * delay.
     */
    MyHandler mHandler = new MyHandler(this);
    /**
     * Runs on the main thread through MyHandler. Message 1002 resets to page 1 and queries with a
     * fixed window from three calendar months before today up to today, plus the current search
     * text. It leaves startTime and endTime untouched, so a later pull-down refresh uses the
     * fields again. It returns false in every case.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what){
            case 1002: {
                nuber = 1;
                Date dNow = new Date();
                String EndTime = DateUtil.getStringForYYYY_MM_DD(dNow);
                Date date = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dNow);
                // Calendar.add clamps the day of month when the target month is shorter, so the
                // window start always lands on a valid date.
                calendar.add(Calendar.MONTH, -3);
                String StartTime = DateUtil.getStringForYYYY_MM_DD(calendar.getTime());
                Entrylist(false, StartTime, EndTime);
                break;
            }
            default:
                break;
        }
        return false;
    }
    /**
     * Static, and it holds the activity only weakly, so a delayed search message still queued does
     * not keep a finished activity alive. The message is dropped once the activity has been
     * collected.
     */
    private static class MyHandler extends Handler {
        WeakReference<RetentionActivity> mActivityReference;

        MyHandler(RetentionActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final RetentionActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }

        }
    }

    /**
     * Order matters here: initUI must look up every view before initDate attaches listeners to
     * them and fires the first request, which shows the loading dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_retention_list);//填充视图
        setStatusBarColor(this, getResources().getColor(R.color.blue_main)); //状态栏颜色
        //动态权限申请
        initPermission();
        // 初始化语音播报 两个方法
        initTTs();
        initUI();
        //初始化数据
        initDate();
    }
    /**
     * 初始化控件
     */
    public void initUI(){
        img_back = ((LinearLayout) findViewById(R.id.img_back));// 返回
        title_handle = ((RelativeLayout) findViewById(R.id.title_handle));//标题栏的layout
        // This view is looked up with the support library's title id, not an id from the app's own
        // R class.
        title = ((TextView) findViewById(android.support.coreui.R.id.title));// 标题
        date = ((ImageView) findViewById(R.id.date));//日期筛选
        seek = ((ImageView) findViewById(R.id.seek));//搜索
        seek_handle = ((LinearLayout) findViewById(R.id.seek_handle));//搜索操作的layout
        seek_nr = ((EditText) findViewById(R.id.seek_nr));// 搜索内容
        cancel = ((TextView) findViewById(R.id.cancel));//取消搜索的操作
        tx = ((TextView) findViewById(R.id.tx));//提醒
        ck = ((TextView) findViewById(R.id.ck));//出库
        xzsl = ((TextView) findViewById(R.id.xzsl));//选择框数量
        qx = ((LinearLayout) findViewById(R.id.qx));//全选操作
        xz = ((ImageView) findViewById(R.id.xz));//选择的那个图标
        shop_list = ((ListView) findViewById(R.id.shop_list));//list
        layout_empty = ((LinearLayout) findViewById(R.id.layout_empty));//错误显示
            /*
        下拉刷新
         */
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        mSwipeLayout.setRefreshHeader(classicsHeader);
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // A pull-down refresh resets to page 1 and marks the request as a refresh, so the success
        // callback clears the list and clearRefreshUi ends the header animation.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isxia = true;
                nuber =1;
                layout_empty.setVisibility(View.GONE);//隐藏错误
                Entrylist(false);
            }
        });
        /**
         * 上拉加载
         */
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isxia = false;
                nuber++;
                Entrylist(false);
            }
        });
    }
    /**
     * 加载数据
     */
    public void initDate(){
        // The list must exist before any request is sent, because both Entrylist callbacks clear
        // and fill it.
        EntryData = new ArrayList<>();
        retentionadapter = new RetentionAdapter(getApplication(),EntryData);//滞留件列表适配器
        shop_list.setAdapter(retentionadapter);
        /**返回**/
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("滞留件");
        /*
       日期筛选
        */
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with the current range. Confirm stores the chosen dates and
                // cancel clears them. In both cases the search text is cleared and page 1 is
                // reloaded, so the cancel button also works as a reset of the date filter.
                TheDateTowFilterDialog normalDialog = new TheDateTowFilterDialog(mContext, R.style.dialog, startTime, endTime ,new TheDateTowFilterDialog.OnCloseListener() {
                    @Override

                    public void onClick(Dialog dialog, boolean confirm, String StartDate, String EndDate) {
                        if (confirm) {
                            startTime = StartDate;
                            endTime = EndDate;
                            value = "";
                            nuber = 1;
                            Entrylist(false);
                        } else {
                            startTime = "";
                            endTime = "";
                            value = "";
                            nuber = 1;
                            Entrylist(false);
                        }
                    }
                });
                normalDialog.show();
            }
        });
        //搜索
        seek.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                title_handle.setVisibility(View.GONE);
                seek_handle.setVisibility(View.VISIBLE);
            }
        });
        //搜索内容变化
        seek_nr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                value = editable.toString();
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                if(TextUtils.isEmpty(value))return;
                mHandler.sendEmptyMessageDelayed(1002, 1000);
            }
        });
        //取消 点击
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title_handle.setVisibility(View.VISIBLE);
                seek_handle.setVisibility(View.GONE);
                value = "";
                seek_nr.setText("");
                nuber = 1;
                Entrylist(false);
                hideSoftInputWindow();//隐藏键盘
            }
        });
        //通知（提醒）
        tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (0 == SelectTheNumberOf()){  //判断是否选择包裹
                    Toast.makeText(getApplication(), "请选择包裹后在进行提醒操作.", Toast.LENGTH_SHORT).show();
                }else {
                    TowShopCommomDialog Commondialog = new TowShopCommomDialog(mContext, R.style.dialog, "确认发送短信给该用户？", new TowShopCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                Remind();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("操作");
                    Commondialog.show();
                }
            }
        });
        //出库
        ck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (0 == SelectTheNumberOf()){//判断是否选择包裹
                    Toast.makeText(getApplication(), "请选择包裹后在进行出库操作.", Toast.LENGTH_SHORT).show();
                }else {
                    TowShopCommomDialog Commondialog = new TowShopCommomDialog(mContext, R.style.dialog, "确认该包裹出库？", new TowShopCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                StockRemoval();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("操作");
                    Commondialog.show();
                }
            }
        });
        //列表点击
        shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Only positions that are backed by an item in EntryData open the detail screen. A
            // position equal to the list size is ignored. The item's id is passed, with type "2"
            // and an empty code.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,  int position, long l) {
                if (position != EntryData.size()) {
                    Bundle b = new Bundle();
                    b.putString("id", EntryData.get(position).getId());
                    b.putString("type","2");
                    b.putString("code","");
                    UiStartUtil.getInstance().startToActivity(getApplication(), InventoryPackagesDetailsActivity.class, b);
                }
            }
        });
        // Flips isQX and its icon first, because IsCheckAll reads isQX to decide whether to mark
        // every row "1" or "0".
        qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isQX) {//全选改变状态
                    xz.setImageResource(com.amap.api.navi.R.drawable.ic_navi_speed_remaining_meter_distance);
                    isQX = false;
                }else {
                    xz.setImageResource(com.amap.api.navi.R.drawable.ic_navi_speed_segment);
                    isQX = true;
                }
                IsCheckAll();
            }
        });

        Entrylist(true);
    }

    /**
     * * 提醒
     */
    public  void  Remind(){
        // The ids of all rows whose xz is "1" are sent as a single JSON array string, in list
        // order.
        showLoadingDialog("正在加载....");
        number =0 ;
        JSONArray arr = new JSONArray();
        for (int i = 0;i<EntryData.size();i++){//遍历选中的单号,进行操作
            if (EntryData.get(i).getXz().equals("1")){
                arr.put(EntryData.get(i).getId());
                number++;
            }
        }
        server = BaseApplication.gatService();
        Map<String, String> params = server.sendforgetretentionsms(SpUtils.getString(getApplication(), "userId",null),arr.toString());
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDFORGETRETENTIONSMS, "sendforgetretentionsms", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        String res = results.getString("code");
                        if (res.equals("0")) {
                            JSONObject jsonObject = results.getJSONObject("data");
                            // Reports the local count against the server's data.value. For
                            // example, with 3 rows selected and value 2 the text reads
                            // 共发送3条成功发送2条. The list is not reloaded, so the selection stays in
                            // place.
                            Toast.makeText(getApplication(), "共发送"+number+"条"+"成功发送"+ jsonObject.getInt("value")+"条", Toast.LENGTH_SHORT).show();
                            if (mSpeechSynthesizer != null) {
                                mSpeechSynthesizer.speak("共发送"+number+"条"+"成功发送"+ jsonObject.getInt("value")+"条");
                            }
                        } else {
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // This runs after the try block, so the loading dialog is closed even when parsing
                // throws or the code is not "0".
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
     * 出库
     */
    public  void  StockRemoval(){
        // Collects the selected ids the same way as Remind, but keeps no count.
        showLoadingDialog("正在加载....");
        JSONArray arr = new JSONArray();
        //判断
        for (int i = 0;i<EntryData.size();i++){//遍历选中的单号,进行操作
            if (EntryData.get(i).getXz().equals("1")){
                arr.put(EntryData.get(i).getId());
            }
        }
        server = BaseApplication.gatService();
        Map<String, String> params = server.amendcomewarehouse(SpUtils.getString(getApplication(), "userId",null),arr.toString());
        VolleyRequest.requestPost(getApplication(), IPAPI.AMENDCOMEWAREHOUSE, "amendcomewarehouse", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        String res = results.getString("code");
                        // The status field is read before code is checked, so a response without
                        // it goes to the catch block and nothing is shown.
                        int status = results.getInt("status");
                        if (res.equals("0")) {
                            Toast.makeText(getApplication(), results.getString("message"), Toast.LENGTH_SHORT).show();

                            if (mSpeechSynthesizer != null) {
                                mSpeechSynthesizer.speak(results.getString("message"));
                            }
                            //刷新
                            isxia = true;
                            nuber = 1;
                            Entrylist(false);
                            // Status 201 prompts the user to open MyMessageActivity to recharge
                            // SMS credit. It does so only when the message_kg preference is true,
                            // and that preference counts as true when it was never saved.
                            if (status==201&&SpUtils.getBooolean(getApplication(),"message_kg",true)){
                                TowShopCommomDialog Commondialog = new TowShopCommomDialog(context, R.style.dialog, "短信余额不足，是否充值？", new TowShopCommomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            UiStartUtil.getInstance().startToActivity(getApplication(), MyMessageActivity.class, null);
                                            dialog.dismiss();
                                        } else {
                                            dialog.dismiss();
                                        }
                                    }
                                }).setTitle("操作提示");
                                Commondialog.show();
                            }
                        } else {
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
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
     * 获取滞留件列表
     */
    public void Entrylist(final boolean isShowDialog){
        if(isShowDialog){
            showLoadingDialog("正在加载....");
        }
        server = BaseApplication.gatService();
        Map<String, String> params = server.inquirestaystorage(SpUtils.getString(getApplication(), "userId",null),nuber+"",10+"",startTime,endTime,value);
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIRESTAYSTORAGE, "inquirestaystorage", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The animation and dialog are closed before parsing, so they end even if the body
                // fails to parse.
                clearRefreshUi();
                dismissLoadingDialog();
                // Page 1 always starts from an empty list, even when the server code is not 0. In
                // that case the old rows disappear and nothing is added.
                if(nuber==1)
                {
                    EntryData.clear();
                    retentionadapter.notifyDataSetChanged();
                }
                try {
                    if (result != null) {
                        RetentionListBean bean = BaseApplication.mGson.fromJson(result, RetentionListBean.class);
                        int code = bean.getCode();
                        switch (code) {
                            case 0:
                                List<RetentionListBean.DataBean.ListBean> list = bean.getData().getList();
                                if (list != null && list.size() > 0) {
                                    EntryData.addAll(list);
                                    retentionadapter.notifyDataSetChanged();
                                    if (EntryData.size() > 0) {
                                        mSwipeLayout.setVisibility(View.VISIBLE);
                                        layout_empty.setVisibility(View.GONE);
                                    } else {
                                        mSwipeLayout.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                    }
                                    // A page shorter than 10 rows marks the end. For example, with
                                    // 23 rows pages 1 and 2 return 10 each, page 3 returns 3, and
                                    // load-more is then disabled.
                                    if (list == null || list.size() < 10) {
                                        mSwipeLayout.setNoMoreData(true);

                                    } else {
                                        mSwipeLayout.setNoMoreData(false);
                                    }
                                } else {
                                    // 已经没有更多的数据
                                    if (EntryData.size() == 0) {
                                        mSwipeLayout.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                        retentionadapter.notifyDataSetChanged();
                                    } else {
                                        nuber = nuber - 1;
                                    }
                                }
                                break;
                            default:

                                break;
                        }

                        // A new page brings in unselected rows, so select-all is re-evaluated.
                        // SelectTheWaybill re-registers the row toggle callback after every load.
                        IsIfCheckAll();
                        SelectTheNumberOf();
                        SelectTheWaybill();

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                dismissLoadingDialog();
                // Only a failed load-more rolls the page back. A failed refresh already used page
                // 1.
                if (!isxia && nuber > 1) {
                    nuber = nuber - 1;
                }
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Same request and handling as the other Entrylist, but the date range comes from the
     * arguments instead of the fields. It is used by the search debounce, which always sets nuber
     * to 1 first. Its onError does not roll the page back.
     */
    public void Entrylist(final boolean isShowDialog,String StartTime,String EndTime){
        if(isShowDialog){
            showLoadingDialog("正在加载....");
        }
        server = BaseApplication.gatService();
        Map<String, String> params = server.inquirestaystorage(SpUtils.getString(getApplication(), "userId",null),nuber+"",10+"",StartTime,EndTime,value);
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIRESTAYSTORAGE, "inquirestaystorage", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                clearRefreshUi();
                dismissLoadingDialog();
                if(nuber==1)
                {
                    EntryData.clear();
                    retentionadapter.notifyDataSetChanged();
                }
                try {
                    if (result != null) {
                        RetentionListBean bean = BaseApplication.mGson.fromJson(result, RetentionListBean.class);
                        int code = bean.getCode();
                        switch (code) {
                            case 0:
                                List<RetentionListBean.DataBean.ListBean> list = bean.getData().getList();
                                if (list != null && list.size() > 0) {
                                    EntryData.addAll(list);
                                    retentionadapter.notifyDataSetChanged();
                                    if (EntryData.size() > 0) {
                                        mSwipeLayout.setVisibility(View.VISIBLE);
                                        layout_empty.setVisibility(View.GONE);
                                    } else {
                                        mSwipeLayout.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                    }
                                    if (list == null || list.size() < 10) {
                                        mSwipeLayout.setNoMoreData(true);

                                    } else {
                                        mSwipeLayout.setNoMoreData(false);
                                    }
                                } else {
                                    // 已经没有更多的数据
                                    if (EntryData.size() == 0) {
                                        mSwipeLayout.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                        retentionadapter.notifyDataSetChanged();
                                    } else {
                                        nuber = nuber - 1;
                                    }
                                }
                                break;
                            default:

                                break;
                        }

                        IsIfCheckAll();
                        SelectTheNumberOf();
                        SelectTheWaybill();

                    }

                }catch (Exception e){
                    e.printStackTrace();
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
     * 选择运单
     */
    public void SelectTheWaybill(){
        // The adapter reports a tap on a row's select control by position. The callback flips that
        // item between "0" and "1", then updates the counter and the select-all icon.
        retentionadapter.setOnItemaddClickListener(new RetentionAdapter.onItemaddListener() {
            @Override
            public void onaddClick(View view, int position) {
                if (EntryData.get(position).getXz().equals("0")) {
                    EntryData.get(position).setXz("1");
                } else {
                    EntryData.get(position).setXz("0");
                }
                retentionadapter.notifyDataSetChanged();
                SelectTheNumberOf();
                IsIfCheckAll();
            }
        });
    }
    /**
     * 获取选中的条数
     */
    public int SelectTheNumberOf(){
        // Counts the rows whose xz is "1" and writes the count to the label, for example 已选3条.
        // Callers use the return value as the number of selected rows.
        amount = 0;
        for (int i = 0;i<EntryData.size();i++){
            if (EntryData.get(i).getXz().equals("1")){
                amount++;
            }
        }
        xzsl.setText("已选"+amount+"条");
        return amount;
    }
    /**
     * 全选操作
     */

    public  void IsCheckAll(){
        if (EntryData != null && EntryData.size() > 0) {
            for (int i =0;i<EntryData.size();i++){
                if (isQX){
                    EntryData.get(i).setXz("1");
                }else {
                    EntryData.get(i).setXz("0");
                }
            }
            retentionadapter.notifyDataSetChanged();
            SelectTheNumberOf();
        }
    }

    /**
     * 判断是否全部选中
     */

    public  void IsIfCheckAll(){
        // Select-all is on only when at least one row is loaded and every row is selected. For
        // example, 10 of 10 selected turns it on, and loading another page of 10 unselected rows
        // gives 10 of 20, which turns it off.
        if (0 < SelectTheNumberOf() && SelectTheNumberOf() == EntryData.size()){
            xz.setImageResource(com.amap.api.navi.R.drawable.ic_navi_speed_segment);
            isQX = true;
        }else {
            xz.setImageResource(com.amap.api.navi.R.drawable.ic_navi_speed_remaining_meter_distance);
            isQX =false;
        }
    }


    /**
     * Ends whichever animation isxia names. A request started by the date dialog, the search or a
     * check-out ends the animation of the last refresh or load-more.
     */
    private void clearRefreshUi() {
        if(isxia){
            mSwipeLayout.finishRefresh(true);
        }else {
            mSwipeLayout.finishLoadMore(true);
        }
    }




    @Override
    protected void onRestart() {
        super.onRestart();
        isxia = true;
        nuber =1;
        Entrylist(false);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the synthesizer, then nulls it. Network callbacks that arrive later
        // see null and skip speaking.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
        if(EntryData!=null){
            EntryData.clear();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


    }
    /** ------------------------------------------ 语音相关 --------------------------------------------------------**/
    private void initTTs() {
        // In MIX mode both offline model files must be readable. If not, the method returns before
        // the instance is fetched, so mSpeechSynthesizer stays null and every speak call is
        // skipped.
        LoggerProxy.printable(true);
        final boolean isMix = VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);
        if (isMix) {
            boolean isSuccess = checkOfflineResources();
            if (!isSuccess) {
                return;
            }
        }
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);
        // If authorization fails, the method returns with the instance already assigned but before
        // any parameters are set and before initTts runs.
        if (isMix) {
            boolean isSuccess = checkAuth();
            if (!isSuccess) {
                return;
            }
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        // Speaker, volume, speed and pitch are passed as strings, because setParam takes string
        // values.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        Map<String, String> params = new HashMap<String, String>();
        if (isMix) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        // The same credentials, mode and offline file paths are handed to AutoCheck, which checks
        // the configuration asynchronously. Its handler only acts on what 100 and reads the debug
        // message while holding the AutoCheck object's lock.
        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey, VoiceParametersUtil.ttsMode, params, null);
        AutoCheck.getInstance(getApplicationContext()).check(initConfig, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        String message = autoCheck.obtainDebugMessage();
                    }
                }
            }

        });
        // Runs last, after every parameter has been set on the synthesizer.
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
    }


    /**
     * Returns whether the SDK authorization for the configured TTS mode succeeded. Only the
     * success flag decides the result.
     */
    private boolean checkAuth() {
        AuthInfo authInfo = mSpeechSynthesizer.auth(VoiceParametersUtil.ttsMode);
        if (!authInfo.isSuccess()) {
            String errorMsg = authInfo.getTtsError().getDetailMessage();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks the two offline model files in order and returns false at the first one that cannot
     * be read. It returns true only when both are readable.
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


    /**
     * android 6.0 以上需要动态申请权限
     */
    private void initPermission() {
        String permissions[] = {Manifest.permission.INTERNET,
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
        // Only permissions not yet granted are collected, so nothing is requested when everything
        // is already granted. Otherwise all of them go out in one request with code 123.
        ArrayList<String> toApplyList = new ArrayList<String>();
        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
            }
        }
        // The array is sized to the list, so toArray fills it in place instead of allocating a new
        // one.
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }
}
