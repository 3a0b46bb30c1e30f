/*
 * Shows a paged list of storage records fetched from the server, with two status tabs, a
 * date-range filter, a delayed text search, pull-to-refresh, load-more, and multi-select so
 * selected records can be flagged as abnormal. UI listeners change shared fields (code, nuber,
 * startTime, endTime, value, isxia) and then call Entrylist, which posts them with Volley. Its
 * callback clears EntryData when nuber is 1, appends the returned page, and updates the tab
 * counts, the empty view and the no-more-data state. The adapter holds the same EntryData list,
 * and each entry's xz flag ("1" means selected) is what SelectTheNumberOf, IsCheckAll,
 * IsIfCheckAll and insertAbnormal read or write.
 */
package post.cn.zoomshare.shop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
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
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.InventoryListAdapter;
import post.cn.zoomshare.bean.InventoryInfoBean;
import post.cn.zoomshare.dialog.TheDateTowFilterDialog;
import post.cn.zoomshare.dialog.TowShopCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Every listener and both Entrylist overloads read and write the same fields, so a request always
 * reflects the filters set just before it was sent.
 */
public class InventoryListActivity extends BaseActivity {
    private Context mContext;
    private LinearLayout img_back;
    private RelativeLayout title_handle;
    private TextView title,drk,yrk,cancel,xzsl,ycbg,drk_xia,yrk_xia;
    private EditText seek_nr;
    private ImageView date,seek,xz;
    private ListView shop_list;
    private Get2Api server;
    private SmartRefreshLayout mSwipeLayout;
    private LinearLayout qx,layout_empty,seek_handle,drk_ll,yrk_ll;
    private InventoryListAdapter inventorylistadapter;
    /**
     * Backing list shared by reference with the adapter; it is cleared when a page-1 result
     * arrives and appended to for later pages, with notifyDataSetChanged after each change.
     */
    private List<InventoryInfoBean.DataBean.ListBean> EntryData;
    /**
     * Select-all state; the qx toggle flips it and IsIfCheckAll recomputes it, and the xz icon is
     * switched alongside it in both places.
     */
    private boolean isQX = false;
    private int amount = 0;
    /**
     * 1-based page number sent to the server with a fixed page size of "10"; load-more increments
     * it before the request, and it is stepped back when that page comes back empty or fails.
     */
    private int nuber = 1;
    /**
     * True for refresh-style reloads and false for load-more; clearRefreshUi uses it to pick which
     * indicator to finish, and the first Entrylist's onError uses it to decide whether to roll
     * nuber back.
     */
    private boolean isxia= true;
    /**
     * Status filter sent to the server, the adapter and the detail screen; "1" is the first tab,
     * and insertAbnormal maps it to its type parameter.
     */
    private String code = "1";
    /**
     * Date range sent with each request; initDate fills both, and the date dialog's cancel path
     * empties both so the request carries empty strings.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Current search text, also sent with every list request, so tab, date and refresh reloads
     * stay filtered until cancel clears it.
     */
    private String value = "";
    /**
     * Used only for the search delay: afterTextChanged schedules what 1002 and handleMessage runs
     * it.
     */
    MyHandler mHandler = new MyHandler(this);

    /**
     * Holds the activity weakly so a pending delayed message does not keep a finished activity
     * reachable; if it has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<InventoryListActivity> mActivityReference;
        MyHandler(InventoryListActivity activity) {
            mActivityReference= new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final InventoryListActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Only what 1002 is acted on; the return value is false in every case.
     */
    public   boolean handleMessage(Message msg){
        switch (msg.what){
            case 1002:
                // delayed search over the last three months
                nuber=1;
                // These locals shadow the startTime and endTime fields, so the date dialog's range
                // is left as is and is ignored by this search only.
                Date dNow = new Date();
                String endTime= DateUtil.getStringForYYYY_MM_DD(dNow);
                Date dBefore = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dNow);
                // Calendar.add clamps the day when the target month is shorter, so a start on the
                // 31st lands on that month's last day.
                calendar.add(Calendar.MONTH, -3);
                dBefore = calendar.getTime();
                String startTime = DateUtil.getStringForYYYY_MM_DD(dBefore);
                // Uses the overload that takes explicit dates, without a loading dialog, while
                // value already holds the typed text.
                Entrylist(false,startTime,endTime);
                break;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI must run before initDate, because initDate attaches listeners to views bound in
        // initUI and starts the first load that uses mSwipeLayout.
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_inventory_list);
        setStatusBarColor(this,getResources().getColor(R.color.blue_main));
        mContext=this;
        initUI();
        initDate();
    }

    /**
     * Binds all views and installs the header and footer, so the refresh and load-more callbacks
     * below can drive Entrylist.
     */
    public void initUI(){
        img_back=(LinearLayout)findViewById(R.id.img_back);
        title_handle=(RelativeLayout)findViewById(R.id.title_handle);
        title=(TextView)findViewById(R.id.title);
        date=(ImageView)findViewById(R.id.date);
        seek=(ImageView)findViewById(R.id.seek);
        seek_handle=(LinearLayout)findViewById(R.id.seek_handle);
        seek_nr=(EditText)findViewById(R.id.seek_nr);
        cancel=(TextView)findViewById(R.id.cancel);
        drk_ll=(LinearLayout)findViewById(R.id.drk_ll);
        yrk_ll=(LinearLayout)findViewById(R.id.yrk_ll);
        drk_xia=(TextView)findViewById(R.id.drk_xia);
        yrk_xia=(TextView)findViewById(R.id.yrk_xia);
        drk=(TextView)findViewById(R.id.drk);
        yrk=(TextView)findViewById(R.id.yrk);
        ycbg=(TextView)findViewById(R.id.ycbg);
        xzsl=(TextView)findViewById(R.id.xzsl);
        qx=(LinearLayout)findViewById(R.id.qx);
        xz=(ImageView)findViewById(R.id.xz);
        shop_list=(ListView)findViewById(R.id.shop_list);
        layout_empty=(LinearLayout)findViewById(R.id.layout_empty);
        mSwipeLayout=(SmartRefreshLayout)findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // isxia true makes clearRefreshUi finish the header; the empty view is hidden so
                // the pull-down header stays visible while reloading page 1, with no dialog
                // because the header already shows progress.
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isxia = false;
                // The page is advanced before the request; if it fails, onError in
                // Entrylist(boolean) steps it back, and an empty page is undone in onSuccess.
                nuber++;
                Entrylist(false);
            }
        });
    }

    /**
     * Sets the default range from DateUtil, creates the adapter over EntryData, wires every
     * control and ends with the first load shown behind a loading dialog.
     */
    public void initDate(){
        startTime = DateUtil.getPastDate(6);
        endTime = DateUtil.getNowDate();
        EntryData=new ArrayList<InventoryInfoBean.DataBean.ListBean>();
        // Passing the same EntryData instance is what lets clear, addAll and setXz here show up in
        // the list after notifyDataSetChanged.
        inventorylistadapter = new InventoryListAdapter(getApplication(),EntryData,code);
        shop_list.setAdapter(inventorylistadapter);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InventoryListActivity.this.finish();
            }
        });
        title.setText("入库列表");
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TheDateTowFilterDialog(mContext, R.style.dialog, startTime, endTime,new TheDateTowFilterDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm,String StartDate,String EndDate) {
                        // Both outcomes clear the search text and restart at page 1; confirming
                        // applies the picked dates, while dismissing drops the date filter
                        // entirely.
                        if (confirm) {
                            startTime = StartDate;
                            endTime = EndDate;
                            value = "";
                            nuber=1;
                            Entrylist(false);
                        }else {
                            startTime = "";
                            endTime = "";
                            value = "";
                            nuber=1;
                            Entrylist(false);
                        }
                    }
                }).show();
            }
        });
        seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the title bar for the search bar; no request is made until text is typed.
                title_handle.setVisibility(View.GONE);
                seek_handle.setVisibility(View.VISIBLE);
            }
        });

        seek_nr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit cancels any pending 1002 and, if text remains, schedules a new one 500
                // ms out, so only a pause triggers a query; typing three letters 200 ms apart
                // sends one search 500 ms after the last. Clearing the text only cancels.
                value = editable.toString();
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                if (!TextUtils.isEmpty(value)) {
                    mHandler.sendEmptyMessageDelayed(1002, 500);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the title bar and reloads page 1 without search text; setText("") fires
                // afterTextChanged with an empty value, which just cancels a pending search.
                title_handle.setVisibility(View.VISIBLE);
                seek_handle.setVisibility(View.GONE);
                value = "";
                seek_nr.setText("");
                nuber = 1;
                Entrylist(false);
                hideSoftInputWindow();
            }
        });
        drk_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible underline marks the active tab; switching changes code and reloads
                // page 1 behind a loading dialog.
                drk_xia.setVisibility(View.VISIBLE);
                yrk_xia.setVisibility(View.INVISIBLE);
                code = "1";
                nuber = 1;
                Entrylist(true);
            }
        });
        yrk_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drk_xia.setVisibility(View.INVISIBLE);
                yrk_xia.setVisibility(View.VISIBLE);
                code = "其他";
                nuber = 1;
                Entrylist(true);
            }
        });

        ycbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SelectTheNumberOf both counts the selected entries and refreshes the count
                // label; with zero selected only a toast is shown and no dialog opens.
                if (SelectTheNumberOf() == 0) {
                    Toast.makeText(getApplication(),"请选择包裹后再进行异常包裹操作.", Toast.LENGTH_SHORT).show();
                } else {
                    new TowShopCommomDialog(mContext, R.style.dialog, "确认该包裹存在异常？", new TowShopCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // Runs only on confirm; both paths dismiss the dialog themselves.
                                insertAbnormal();
                                dialog.dismiss();
                            } else{
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("操作").show();
                }
            }
        });
        shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped entry's id (turned into a string by concatenation), name,
                // numbers and takecode, plus the current tab code, to the detail screen.
                Bundle bundle=new Bundle();
                bundle.putString("id", EntryData.get(position).getId()+"");
                bundle.putString("pname", EntryData.get(position).getPname());
                bundle.putString("numbers", EntryData.get(position).getNumbers());
                bundle.putString("code", code);
                bundle.putString("takecode", EntryData.get(position).getTakecode());
                UiStartUtil.getInstance().startToActivity(getApplication(), InventoryListDetailsActivity.class,bundle);
            }
        });
        qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the select-all state and its icon, then IsCheckAll copies the new state
                // onto every loaded entry.
                if (isQX) {
                    xz.setImageResource(R.drawable.ic_navi_speed_remaining_meter_distance);
                    isQX = false;
                }else{
                    xz.setImageResource(R.drawable.ic_navi_speed_segment);
                    isQX = true;
                }
                IsCheckAll();
            }
        });
        Entrylist(true);
    }

    /**
     * Sends the ids of entries whose xz is "1" as a JSON array string, with type "0" for tab code
     * "1" and "1" for any other code. After a parsed reply, whatever its code, the list reloads
     * from page 1 and the server message is shown.
     */
    public void insertAbnormal() {
        showLoadingDialog("正在加载....");
        JSONArray arr = new JSONArray();
        // Only loaded entries are scanned, so selections cover the pages fetched so far.
        for (int i = 0; i < EntryData.size(); i++) {
            if(EntryData.get(i).getXz().equals("1")){
                arr.put( EntryData.get(i).getId()+"");
            }
        }
        String type;
        if (code.equals("1")) {
            type = "0";
        } else {
            type = "1";
        }
        server = BaseApplication.gatService();
        Map<String, String> params = server.insertabnormal(SpUtils.getString(getApplication(), "userId",null),arr.toString(),type);
        VolleyRequest.requestPost(getApplication(), IPAPI.INSERTABNORMAL, "insertabnormal", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // A null result or a JSONException skips the reload and message, but the loading
                // dialog is still dismissed after the try block.
                if(result!=null){
                    JSONObject results;
                    try {
                        results=new JSONObject(result);
                        if (results.getString("code").equals("0")) {
                            Toast.makeText(getApplication(), results.getString("message"), Toast.LENGTH_SHORT).show();
                            isxia = true;
                            nuber = 1;
                            Entrylist(false);
                        } else {
                            isxia = true;
                            nuber = 1;
                            Entrylist(false);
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
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),
                        Toast.LENGTH_SHORT).show();

            }
        });
    }

    public void Entrylist(boolean isShowDialog){
        // Callers pass true for tab switches and the first load, and false where a refresh
        // indicator or nothing should show.
        if(isShowDialog) showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // Parameters are user id, page number, page size "10", status code, date range and search
        // text, all taken from the fields at call time.
        Map<String, String> params = server.inquireallstorage(SpUtils.getString(getApplication(), "userId",null),
                nuber+"","10",code,startTime,endTime,value);
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIREALLSTORAGE, "inquireallstorage", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                clearRefreshUi();
                // The list is cleared before the reply is parsed, so a page-1 reply that fails to
                // parse leaves an empty list rather than stale rows.
                if(nuber == 1){
                    EntryData.clear();
                    inventorylistadapter.notifyDataSetChanged();
                }
                try {
                    if(result!=null){
                        InventoryInfoBean bean = BaseApplication.mGson.fromJson(result, InventoryInfoBean.class);
                        int res = bean.getCode();
                        // Only code 0 updates the UI; any other code leaves the list as it is
                        // after the page-1 clear, with no message.
                        if (res == 0) {
                            InventoryInfoBean.DataBean data = bean.getData();
                            // Tab labels are updated from the counts on every successful reply,
                            // whatever page was asked for.
                            drk.setText("待入库(" + data.getStayCount() + ")");
                            yrk.setText("已入库(" + data.getAlreCount() + ")");
                            List<InventoryInfoBean.DataBean.ListBean> list = data.getList();
                            // A non-empty page is appended; a full page of 10 keeps load-more
                            // enabled, while a page of 7 marks no more data.
                            if (list.size() > 0) {
                                EntryData.addAll(list);
                                inventorylistadapter.setCode(code);
                                inventorylistadapter.notifyDataSetChanged();
                                if (EntryData.size()>0) {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                if(list!=null && list.size() >= 10){
                                    mSwipeLayout.setNoMoreData(false);
                                }else{
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            } else {
                                // An empty reply with nothing loaded shows the empty view; with
                                // rows already shown it was a load-more past the end, so nuber is
                                // stepped back and the next load-more asks for the same page
                                // again.
                                if(EntryData.size() == 0){
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    inventorylistadapter.notifyDataSetChanged();
                                }else{
                                    nuber--;
                                }
                                inventorylistadapter.notifyDataSetChanged();
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                clearRefreshUi();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()),
                        Toast.LENGTH_SHORT).show();
                // Only a failed load-more beyond page 1 rolls the page back, so nuber keeps
                // pointing at the last page actually loaded.
                if(!isxia && nuber > 1){
                    nuber--;
                }
            }
        });

    }
    /**
     * Same request and result handling as Entrylist(boolean), but the date range comes from the
     * arguments instead of the fields; the debounced search uses it. Its error path only dismisses
     * the indicators and shows the message.
     */
    public void Entrylist(boolean isShowDialog,String startTime, String endTime){
        if(isShowDialog) showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.inquireallstorage(SpUtils.getString(getApplication(), "userId",null),
                nuber+"","10",code,startTime,endTime,value);
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIREALLSTORAGE, "inquireallstorage", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                clearRefreshUi();
                if(nuber == 1){
                    EntryData.clear();
                    inventorylistadapter.notifyDataSetChanged();
                }
                try {
                    if(result!=null){
                        InventoryInfoBean bean = BaseApplication.mGson.fromJson(result, InventoryInfoBean.class);
                        int res = bean.getCode();
                        if (res == 0) {
                            InventoryInfoBean.DataBean data = bean.getData();
                            drk.setText("待入库(" + data.getStayCount() + ")");
                            yrk.setText("已入库(" + data.getAlreCount() + ")");
                            List<InventoryInfoBean.DataBean.ListBean> list = data.getList();
                            // A full page of 10 keeps load-more enabled, and a shorter page marks
                            // no more data, just as in the other overload.
                            if (list.size() > 0) {
                                EntryData.addAll(list);
                                inventorylistadapter.setCode(code);
                                inventorylistadapter.notifyDataSetChanged();
                                if (EntryData.size()>0) {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                if(list!=null && list.size() >= 10){
                                    mSwipeLayout.setNoMoreData(false);
                                }else{
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            } else {
                                if(EntryData.size() == 0){
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    inventorylistadapter.notifyDataSetChanged();
                                }else{
                                    nuber--;
                                }
                                inventorylistadapter.notifyDataSetChanged();
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                clearRefreshUi();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()),
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Counts entries whose xz is "1", stores the count in amount and writes it to the label; three
     * of ten selected gives a count of 3.
     */
    public int SelectTheNumberOf(){
        amount = 0;
        for(int i = 0; i<EntryData.size();i++){
            if(EntryData.get(i).getXz().equals("1")){
                amount++;
            }
        }
        xzsl.setText("已选"+amount+"条");
        return amount;
    }

    /**
     * Sets every entry's xz to match isQX, then redraws and recounts; with an empty list it does
     * nothing, so the count label is not refreshed.
     */
    public void IsCheckAll(){
        if(EntryData!=null && EntryData.size()>0){
            for(int i = 0; i<EntryData.size();i++){
                InventoryInfoBean.DataBean.ListBean listBean=EntryData.get(i);
                if(isQX){
                    listBean.setXz("1");
                }else{
                    listBean.setXz("0");
                }
            }
            inventorylistadapter.notifyDataSetChanged();
            SelectTheNumberOf();
        }
    }

    public void IsIfCheckAll(){
        // The select-all icon turns on only when at least one entry is loaded and every entry is
        // selected: 10 of 10 sets isQX true, 9 of 10 sets it false.
        if(SelectTheNumberOf() > 0 && SelectTheNumberOf() == EntryData.size()){
            xz.setImageResource(R.drawable.ic_navi_speed_segment);
            isQX = true;
        }else{
            xz.setImageResource(R.drawable.ic_navi_speed_remaining_meter_distance);
            isQX = false;
        }
    }

    /**
     * Must run on both success and error, or the pull-down header or load-more footer would keep
     * spinning.
     */
    private void  clearRefreshUi(){
        if(isxia){
            mSwipeLayout.finishRefresh(true);
        }else{
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the list shared with the adapter when the activity is destroyed.
        if(EntryData!=null){
            EntryData.clear();
        }
    }


}
