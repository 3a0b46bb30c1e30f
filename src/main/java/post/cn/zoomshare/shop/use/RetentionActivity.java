/*
 * Shows a paged list of parcels loaded from the server, filtered through a bottom query dialog,
 * and lets the user select parcels and either send reminder SMS or mark them out of the warehouse,
 * speaking some results aloud through a text-to-speech engine. The filter fields and the page
 * index feed Entrylist, which fills EntryData and the adapter. Each item's "Xz" flag drives the
 * selected count, the select-all icon and the id arrays that Remind and StockRemoval send.
 * Pull-to-refresh, onRestart and the EventBus event reload from page 1, while load-more moves
 * forward a page and steps back on failure. isxia must be set before each load because the
 * response handler uses it to decide which refresh indicator to close.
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
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.RetentionAdapter;
import post.cn.zoomshare.bean.AbnomalReturnEvent;
import post.cn.zoomshare.bean.RetentionListBean;
import post.cn.zoomshare.dialog.BottomQueryRetentionOrderDialog;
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

public class RetentionActivity extends BaseActivity {

    /*********
     * view基础组件
     ************/
    private ImageView iv_image;
    private TextView title;
    private LinearLayout img_back;
    private LinearLayout ll_query;

    private LinearLayout ll_all_select;
    private ImageView iv_select;
    private ListView shop_list;
    private TextView tv_notify,tv_out_warehouse;

    /*********
     * 工具类
     ************/
    private BottomQueryRetentionOrderDialog bottomQueryRetentionOrderDialog;
    private Get2Api server;
    private Context mContext;

    /**
     * Rows behind the ListView. The list is handed to the adapter once and is afterwards only
     * changed in place (clear, addAll, per-item Xz flags), and each change is followed by
     * notifyDataSetChanged.
     */
    private List<RetentionListBean.DataBean.ListBean> EntryData;
    private RetentionAdapter retentionadapter;

    private SmartRefreshLayout mSwipeLayout;
    private LinearLayout layout_empty;

    /**
     * Cached result of the last SelectTheNumberOf call: the count of items whose Xz is "1".
     */
    private int amount=0;
    /**
     * 1-based page index sent as pageIndex. Refresh, a new query, onRestart and the event reset it
     * to 1, and load-more increments it. The one-argument Entrylist decrements it when a load-more
     * fails, so the next load-more asks for the same page again.
     */
    private int nuber=1;
    /**
     * Count of ids put into the reminder request, kept so the success toast can report how many
     * were sent.
     */
    private int number=0;
    /**
     * True for a first-page load (refresh or query), false for load-more. Chooses between
     * finishRefresh and finishLoadMore, and whether a failure rolls nuber back.
     */
    private boolean isxia=true;
    /**
     * Select-all state. It is flipped by the select-all row and recomputed from the items by
     * IsIfCheckAll after each load or toggle.
     */
    private boolean isQX=false;

    /**
     * Current query filters, empty when unset. They are sent with every list request and used to
     * prefill the query dialog.
     */
    private String startTime="";
    private String endTime="";
    private String value="";
    private String expressName="";
    private String numbers="";
    private String linker="";
    private String telephone="";
    private String takeCode="";

    /**
     * setContentView must run before initUI, because findViewById needs the inflated layout.
     * initUI must run before initDate, which uses the views it looks up and starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext=this;
        setContentView(R.layout.activity_retention_list);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        initPermission();
        initTTs();
        initUI();
        initDate();

        // Subscribes abnomalReturnEvent. The matching unregister is in onDestroy, and both must
        // stay paired.
        EventBus.getDefault().register(this);

    }
    /**
     * Looks up the views and wires the refresh layout. Both listeners set isxia and nuber before
     * calling Entrylist, since the response handler reads them.
     */
    public void initUI(){
        img_back = (LinearLayout) findViewById(R.id.img_back);
        ll_query = (LinearLayout) findViewById(R.id.ll_query);

        title = (TextView) findViewById(R.id.title);
        iv_image = (ImageView) findViewById(R.id.iv_image);

        tv_notify = (TextView) findViewById(R.id.tv_notify);
        tv_out_warehouse = (TextView) findViewById(R.id.tv_out_warehouse);

        iv_select = (ImageView) findViewById(R.id.iv_select);

        ll_all_select = (LinearLayout) findViewById(R.id.ll_all_select);

        shop_list = (ListView) findViewById(R.id.shop_list);

        layout_empty=(LinearLayout)findViewById(R.id.layout_empty);

        mSwipeLayout=(SmartRefreshLayout)findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-to-refresh restarts at page 1 without the loading dialog. The old rows are cleared
        // only when the response arrives, because nuber is 1 at that point.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isxia=true;
                nuber=1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);
            }
        });
        // Load-more asks for the next page. For example, after page 2 nuber becomes 3; if that
        // load fails, Entrylist sets it back to 2.
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isxia=false;
                nuber=nuber+1;
                Entrylist(false);
            }
        });
    }

    /**
     * Creates the list and adapter, binds the click handlers for back, query, remind,
     * out-of-warehouse, row and select-all, and then starts the first load with the loading
     * dialog.
     */
    public void initDate(){

        EntryData=new ArrayList<>();
        retentionadapter=new RetentionAdapter(getApplication(),EntryData);
        shop_list.setAdapter(retentionadapter);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("滞留件");

        ll_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built only when none exists or the previous one has closed, so a
                // repeated tap while it is open does nothing.
                if (bottomQueryRetentionOrderDialog == null || !bottomQueryRetentionOrderDialog.isShowing()) {
                    bottomQueryRetentionOrderDialog = new BottomQueryRetentionOrderDialog(mContext, new BottomQueryRetentionOrderDialog.OnDialogClickListener() {
                        @Override
                        public void sure(String startTime, String endTime, String takeCode , String numbers,  String expressName, String linker, String telephone) {
                            // The search icon is highlighted when at least one of the seven
                            // filters is non-empty. For example, only a phone number filled in
                            // still gives the highlighted icon.
                            if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime) && TextUtils.isEmpty(numbers) && TextUtils.isEmpty(takeCode) && TextUtils.isEmpty(expressName)&& TextUtils.isEmpty(linker)&& TextUtils.isEmpty(telephone)) {
                                updateSearchBtn(false);
                            } else {
                                updateSearchBtn(true);
                            }
                            RetentionActivity.this.startTime = startTime;
                            RetentionActivity.this.endTime = endTime;
                            RetentionActivity.this.takeCode = takeCode;
                            RetentionActivity.this.numbers = numbers;
                            RetentionActivity.this.expressName = expressName;
                            RetentionActivity.this.linker = linker;
                            RetentionActivity.this.telephone = telephone;
                            // The rows are cleared and the adapter notified before the request is
                            // sent, so results from the old filter disappear at once. nuber and
                            // isxia are reset so the reply is treated as a fresh first page.
                            EntryData.clear();
                            nuber=1;
                            retentionadapter.notifyDataSetChanged();
                            isxia=true;
                            Entrylist(true);
                        }
                    });
                    // Prefills the new dialog with the filters that are currently applied.
                    bottomQueryRetentionOrderDialog.setData(startTime, endTime, takeCode, expressName, numbers, linker, telephone);
                    bottomQueryRetentionOrderDialog.show();
                }
            }
        });
        tv_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A reminder needs at least one selected parcel; with zero selected only a toast
                // is shown and no request is made.
                if(SelectTheNumberOf()==0){
                    Toast.makeText(getApplication(),"请选择包裹后在进行提醒操作.",Toast.LENGTH_SHORT).show();
                }else{
                    TowShopCommomDialog dialog = new TowShopCommomDialog(mContext, R.style.dialog, "确认发送短信给该用户？",
                            new TowShopCommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        Remind();
                                        dialog.dismiss();
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            });
                    dialog.setTitle("操作提示").show();
                }
            }
        });
        tv_out_warehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard as the reminder button: with zero selected parcels no confirmation
                // dialog appears.
                if(SelectTheNumberOf()==0){
                    Toast.makeText(getApplication(),"请选择包裹后在进行出库操作.",Toast.LENGTH_SHORT).show();
                }else{
                    TowShopCommomDialog dialog = new TowShopCommomDialog(mContext, R.style.dialog, "请确认对已选订单进行出库？",
                            new TowShopCommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        StockRemoval();
                                        dialog.dismiss();
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            });
                    dialog.setTitle("操作提示").show();
                }
            }
        });
        shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size has no backing item, so it is ignored rather
                // than indexing past the end.
                if(position==EntryData.size()){
                    return;
                }else{
                    // Opens RetentionDetailsActivity for the tapped parcel's id, with type "2" and
                    // an empty code.
                    Bundle bundle=new Bundle();
                    bundle.putString("id",EntryData.get(position).getId());
                    bundle.putString("type","2");
                    bundle.putString("code","");
                    UiStartUtil.getInstance().startToActivity(getApplication(), RetentionDetailsActivity.class,bundle);
                }
            }
        });
        ll_all_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the select-all state and icon first; IsCheckAll then copies the new state
                // onto every row.
                if(isQX){
                    iv_select.setImageResource(R.drawable.knbg_wx);
                    isQX=false;
                }else{
                    iv_select.setImageResource(R.drawable.knbg_yx);
                    isQX=true;
                }
                IsCheckAll();
            }
        });
        // Initial load, shown with the loading dialog; nuber is 1 and isxia true from their
        // initial values.
        Entrylist(true);
    }

    /**
     * 会员短信提醒
     * */
    public void Remind(){
        // Sends reminder SMS for every item whose Xz is "1". The list is neither reloaded nor
        // deselected afterwards.
        showLoadingDialog("正在加载....");
        // Reset before counting so the toast reports only this request. For example, 3 selected
        // rows give number 3.
        number=0;
        JSONArray mJSONArray = new JSONArray();
        for(int i=0;i<EntryData.size();i++){
            if(EntryData.get(i).getXz().equals("1")){
                mJSONArray.put(EntryData.get(i).getId());
                number++;
            }
        }
        server= BaseApplication.gatService();
        // The ids travel as one JSON array string, for example ["a","b"], together with the stored
        // userId.
        Map<String, String> mMap = server.sendforgetretentionsms(SpUtils.getString(getApplication(), "userId", null),mJSONArray.toString());
        VolleyInterface mVolleyInterface = new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String code = jo.getString("code");
                        // On code "0" the message combines the local count with the server's
                        // data.value. For example, 3 sent and a value of 2 reads "共发送3条成功发送2条",
                        // which is both toasted and spoken when the synthesizer exists.
                        if (code.equals("0")) {
                            JSONObject data=jo.getJSONObject("data");
                            Toast.makeText(getApplication(), "共发送"+number+"条成功发送"+data.getInt("value")+"条",Toast.LENGTH_SHORT).show();
                            if (mSpeechSynthesizer!=null){
                                mSpeechSynthesizer.speak("共发送"+number+"条成功发送"+data.getInt("value")+"条");
                            }
                        }  else {
                            String   mMsg=jo.getString("message");
                            Toast.makeText(getApplicationContext(), mMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached after both the success and the failure branch, and also when JSON
                // parsing throws, so the loading dialog is closed in each onSuccess case.
                dismissLoadingDialog();
            }
            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        };
        VolleyRequest.requestPost(this.getApplication(), IPAPI.SENDFORGETRETENTIONSMS, "sendforgetretentionsms", mMap, mVolleyInterface);
    }

    /**
     * 出库
     * */
    public void StockRemoval(){
        // Marks every item whose Xz is "1" as out of the warehouse, then reloads the first page so
        // the removed parcels drop out of the list.
        showLoadingDialog("正在加载....");
        JSONArray mJSONArray = new JSONArray();
        for(int i=0;i<EntryData.size();i++){
            if(EntryData.get(i).getXz().equals("1")){
                mJSONArray.put(EntryData.get(i).getId());
            }
        }
        server= BaseApplication.gatService();
        Map<String, String> mMap = server.amendcomewarehouse(SpUtils.getString(getApplication(), "userId", null),mJSONArray.toString());
        VolleyInterface mVolleyInterface = new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String code = jo.getString("code");
                        // Read before the code check; a reply without "status" is treated as
                        // status 0.
                        int status=jo.optInt("status");
                        if (code.equals("0")) {
                            Toast.makeText(getApplication(), jo.getString("message"), Toast.LENGTH_SHORT).show();
                            // The server message is spoken only when the "message_out" preference
                            // is on (default true) and the synthesizer was created.
                            if (SpUtils.getBooolean(RetentionActivity.this.getApplication(), "message_out", true) && mSpeechSynthesizer!=null){
                                mSpeechSynthesizer.speak(jo.getString("message"));
                            }
                            // Reload from page 1 without a dialog. Setting isxia first makes the
                            // reload close the refresh indicator and not roll nuber back on
                            // failure.
                            isxia=true;
                            nuber=1;
                            Entrylist(false);
                            // Status 201 on a successful reply prompts the user, when the
                            // "message_kg" preference is on (default true), with a confirmation
                            // that opens MyMessageActivity.
                            if (status==201){
                                if (SpUtils.getBooolean(RetentionActivity.this.getApplication(), "message_kg", true)){
                                    TowShopCommomDialog mTowShopCommomDialog=new TowShopCommomDialog(RetentionActivity.this.context, R.style.dialog, "短信余额不足，是否充值？",
                                            new TowShopCommomDialog.OnCloseListener() {
                                                @Override
                                                public void onClick(Dialog dialog, boolean confirm) {
                                                    if (confirm) {
                                                        UiStartUtil.getInstance().startToActivity(RetentionActivity.this.getApplication(), MyMessageActivity.class,null);
                                                        dialog.dismiss();
                                                    } else {
                                                        dialog.dismiss();
                                                    }
                                                }
                                            });
                                    mTowShopCommomDialog.setTitle("操作提示").show();
                                }
                            }
                        }  else {
                            String   mMsg=jo.getString("message");
                            Toast.makeText(getApplicationContext(), mMsg, Toast.LENGTH_SHORT).show();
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
        };
        VolleyRequest.requestPost(this.getApplication(), IPAPI.AMENDCOMEWAREHOUSE, "amendcomewarehouse", mMap, mVolleyInterface);
    }

    /**
     * 列表
     * */
    public void Entrylist(boolean isShow){
        // Loads page nuber with page size 20 using the saved filter fields. The reply replaces the
        // rows when nuber is 1 and is appended otherwise.
        if (isShow){
            showLoadingDialog("正在加载....");
        }
        server= BaseApplication.gatService();
        // inquirestaystorage supplies the base parameters. The remaining filters are added to the
        // returned map so the server receives all of them.
        Map<String, String> mMap = server.inquirestaystorage(SpUtils.getString(getApplication(), "userId", null),nuber+"","20",startTime,endTime,value);
        mMap.put("expressName",expressName);
        mMap.put("numbers",numbers);
        mMap.put("linker",linker);
        mMap.put("telephone",telephone);
        mMap.put("takeCode",takeCode);
        VolleyInterface mVolleyInterface = new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                clearRefreshUi();
                dismissLoadingDialog();
                // Clearing here, not before the request, keeps the old rows visible while a
                // refresh is in flight.
                if(nuber==1){
                    EntryData.clear();
                    retentionadapter.notifyDataSetChanged();
                }
                if (result != null) {
                    try {
                        // Any exception from parsing or from a missing data object falls into the
                        // catch below and is only printed; the selection state is not refreshed in
                        // that case.
                        RetentionListBean jo = BaseApplication.mGson.fromJson(result, RetentionListBean.class);
                        int code=jo.getCode();
                        if (code==0) {
                            List<RetentionListBean.DataBean.ListBean> Data= jo.getData().getList();
                            if(Data!=null&&Data.size()>0){
                                EntryData.addAll(Data);
                                retentionadapter.notifyDataSetChanged();
                                if(EntryData.size()>0){
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                }else{
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                // A full page of 20 means more may exist and keeps load-more
                                // enabled. For example, 7 rows mean this was the last page, so
                                // no-more-data is set.
                                if(Data!=null&&Data.size()>=20){
                                    mSwipeLayout.setNoMoreData(false);
                                }else{
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            }else{
                                // An empty page with no rows at all shows the empty layout. An
                                // empty page after earlier rows steps nuber back, so the next
                                // load-more retries the same index.
                                if(EntryData.size()==0){
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    retentionadapter.notifyDataSetChanged();
                                }else{
                                    nuber--;
                                }
                            }
                        }else if(!isxia){
                            // A non-zero code during load-more undoes the increment made by
                            // onLoadMore.
                            nuber--;
                        }
                        // After each parsed reply the select-all icon, the cached count and the
                        // row-toggle listener are brought in line with the new rows.
                        IsIfCheckAll();
                        SelectTheNumberOf();
                        SelectTheWaybill();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                dismissLoadingDialog();
                // A network error during load-more also rolls nuber back; on a refresh nuber is
                // already 1.
                if(!isxia){
                    nuber--;
                }
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        };
        VolleyRequest.requestPost(this.getApplication(), IPAPI.INQUIRESTAYSTORAGE, "inquirestaystorage", mMap, mVolleyInterface);
    }
    /**
     * 列表
     * */
    public void Entrylist(boolean isShow,String startTime,String endTime){
        // Variant that builds the map itself with page size 10 and takes the time range from its
        // parameters, which shadow the startTime and endTime fields. Unlike the one-argument
        // version it does not step nuber back on a non-zero code or on a network error.
        if (isShow){
            showLoadingDialog("正在加载....");
        }
        server= BaseApplication.gatService();
        Map<String, String> mMap=new HashMap<>();
        // Here a missing userId is sent as an empty string, while the other version passes null to
        // the service.
        mMap.put("userId",SpUtils.getString(getApplication(), "userId", ""));
        mMap.put("pageIndex",nuber+"");
        mMap.put("pageSize","10");
        mMap.put("startTime",startTime);
        mMap.put("endTime",endTime);
        mMap.put("expressName",expressName);
        mMap.put("numbers",numbers);
        mMap.put("linker",linker);
        mMap.put("telephone",telephone);
        mMap.put("takeCode",takeCode);
        VolleyInterface mVolleyInterface = new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                clearRefreshUi();
                dismissLoadingDialog();
                if(nuber==1){
                    EntryData.clear();
                    retentionadapter.notifyDataSetChanged();
                }
                if (result != null) {
                    try {
                        RetentionListBean jo = BaseApplication.mGson.fromJson(result, RetentionListBean.class);
                        int code=jo.getCode();
                        if (code==0) {
                            List<RetentionListBean.DataBean.ListBean> Data= jo.getData().getList();
                            if(Data!=null&&Data.size()>0){
                                EntryData.addAll(Data);
                                retentionadapter.notifyDataSetChanged();
                                if(EntryData.size()>0){
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                }else{
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                // The threshold matches the page size of 10. For example, 10 rows
                                // keep load-more on and 4 rows turn it off.
                                if(Data!=null&&Data.size()>=10){
                                    mSwipeLayout.setNoMoreData(false);
                                }else{
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            }else{
                                if(EntryData.size()==0){
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    retentionadapter.notifyDataSetChanged();
                                }else{
                                    nuber--;
                                }
                            }
                        }
                        // Same follow-up as the other loader: icon, count and row-toggle listener.
                        IsIfCheckAll();
                        SelectTheNumberOf();
                        SelectTheWaybill();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(VolleyError error) {
                // Closes whichever indicator isxia selects and the loading dialog before reporting
                // the error.
                clearRefreshUi();
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        };
        VolleyRequest.requestPost(this.getApplication(), IPAPI.INQUIRESTAYSTORAGE, "inquirestaystorage", mMap, mVolleyInterface);
    }
    /**
     *   点击条目
     */
    public void SelectTheWaybill() {
        /**
         * 选择单子
         */
        retentionadapter.setOnItemaddClickListener(new RetentionAdapter.onItemaddListener() {
            // Toggles the tapped row's Xz between "0" and "1"; any value other than "0" becomes
            // "0". The adapter is then redrawn and the count and select-all icon recomputed.
            @Override
            public void onaddClick(View view, int position) {
                if(EntryData.get(position).getXz().equals("0")){
                    EntryData.get(position).setXz("1");
                }else{
                    EntryData.get(position).setXz("0");
                }
                retentionadapter.notifyDataSetChanged();
                SelectTheNumberOf();
                IsIfCheckAll();
            }
        });
    }
    /**
     * Counts the rows whose Xz is "1", stores the count in amount and returns it. An empty list
     * gives 0, which the action buttons treat as nothing selected.
     */
    public int SelectTheNumberOf() {
        amount = 0;
        for (int i = 0; i < EntryData.size(); i++) {
            if(EntryData.get(i).getXz().equals("1")){
                amount++;
            }
        }
        return amount;
    }
    /**
     * Writes the current isQX onto every row. With no rows nothing changes, although the icon has
     * already been switched by the caller.
     */
    public void IsCheckAll() {
        if (EntryData != null && EntryData.size() > 0) {
            for(int i=0;i<EntryData.size();i++){
                if(isQX){
                    EntryData.get(i).setXz("1");
                }else{
                    EntryData.get(i).setXz("0");
                }
            }
            retentionadapter.notifyDataSetChanged();
            SelectTheNumberOf();
        }
    }
    /**
     * The select-all icon is on only when at least one row exists and every row is selected. For
     * example, 5 of 5 gives on, 4 of 5 gives off, and 0 of 0 gives off.
     */
    public void IsIfCheckAll() {
        if (SelectTheNumberOf() > 0 && SelectTheNumberOf() == EntryData.size()) {
            iv_select.setImageResource(R.drawable.knbg_yx);
            isQX=true;
        } else {
            iv_select.setImageResource(R.drawable.knbg_wx);
            isQX=false;
        }
    }

    /**
     * Ends whichever indicator the current load started. A first-page load closes the refresh
     * header, and load-more closes the footer.
     */
    private void clearRefreshUi() {
        if (isxia){
            mSwipeLayout.finishRefresh(true);
        }else{
            mSwipeLayout.finishLoadMore(true);
        }
    }

    /**
     * 查询点亮
     * @param isSearch
     */
    public void updateSearchBtn(boolean isSearch) {
        // Chooses the highlighted search icon when a filter is active and the plain one otherwise.
        if (isSearch) {
            iv_image.setImageResource(R.drawable.icon_search_title_red);
        } else {
            iv_image.setImageResource(R.drawable.icon_search_title);
        }
    }

    /**
     * Reloads page 1 without a dialog each time the screen comes back to the front, for example
     * after returning from the detail screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        isxia=true;
        nuber=1;
        Entrylist(false);
    }
    /**
     * Delivered on the main thread, so the list reload can touch views directly. It resets to page
     * 1 like a pull-to-refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void abnomalReturnEvent(AbnomalReturnEvent bean){
        isxia=true;
        nuber=1;
        Entrylist(false);
    }

    /**
     * Releases the speech engine, clears the rows and unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the field to null after release makes the null checks in the late network
        // callbacks skip speaking.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
        if (EntryData!=null){
            EntryData.clear();
        }
        EventBus.getDefault().unregister(this);
    }
    /*****
     * 语音播放
     ****************/
    protected SpeechSynthesizer mSpeechSynthesizer;

    /**
     * Creates and configures the speech synthesizer. In mixed mode it needs the two model files on
     * external storage and a successful auth; without the files it returns before any instance is
     * stored, so mSpeechSynthesizer stays null and every speak call is skipped.
     */
    private void initTTs() {
        LoggerProxy.printable(true); // 日志打印在logcat中
        boolean isMix = VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);
        // Checked before getInstance so that missing model files leave the field null.
        if (isMix && !checkOfflineResources()) {
            return;
        }
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(RetentionActivity.this);
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);
        if (isMix) {
            // On failed auth the method returns after the instance has been stored but before
            // initTts is called.
            if (!checkAuth()) {
                return;
            }
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        // Speaker, volume, speed, pitch and mix mode are set before initTts so they apply from the
        // first utterance.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        // The model file paths go into the config passed to AutoCheck only in mixed mode;
        // otherwise the map stays empty.
        Map<String, String> params = new HashMap<String, String>();
        if (isMix) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey, VoiceParametersUtil.ttsMode, params, null);
        // The Handler is created on the calling thread, the main thread during onCreate. For
        // message code 100 it reads AutoCheck's debug message while holding that object's lock.
        AutoCheck.getInstance(getApplicationContext()).check(initConfig, new Handler() {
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
        // Initialisation comes last, after the context, credentials and parameters have been set.
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
    }

    /**
     * Returns false when authorization for the configured mode fails, and true otherwise.
     */
    private boolean checkAuth() {
        AuthInfo authInfo = mSpeechSynthesizer.auth(VoiceParametersUtil.ttsMode);
        if (!authInfo.isSuccess()) {
            String errorMsg = authInfo.getTtsError().getDetailMessage();
            return false;
        }
        return true;
    }

    /**
     * Returns true only when both model files can be read; the first unreadable path returns
     * false.
     */
    private boolean checkOfflineResources() {
        String[] filenames = {"/sdcard/baiduTTS/bd_etts_text.dat",
                "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat"};
        for (String path : filenames) {
            File f = new File(path);
            if (!f.canRead()) {

                return false;
            }
        }
        return true;
    }

    /**
     * Grant results are ignored; the screen runs the same whether or not the permissions were
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Requests in one batch each listed permission not yet granted. The request is asynchronous,
     * so onCreate continues with initTTs before the user answers.
     */
    private void initPermission() {
        String permissions[] = {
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
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            // Only permissions whose check differs from PERMISSION_GRANTED are collected for the
            // request.
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
            }
        }
        String tmpList[] = new String[toApplyList.size()];
        // When everything is already granted no dialog is shown; otherwise request code 123 is
        // used.
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }
}
