/*
 * Shows a paged list of send orders for the logged-in user, filtered by a status type and an
 * optional date range, and lets the user tick orders and accept them in one batch. Entrylist is
 * the one loader, and every path reaches it: pull-down refresh, load-more, tab switches, the date
 * filter, onRestart and a successful batch accept each reset or advance the page counter nuber and
 * then call it. Its responses fill EntryData, which the adapter displays. Each item's Xz flag ("1"
 * ticked, "0" not) drives the selection count, the select-all icon and the ids sent by
 * batchOrderReceiving. The isxia flag records whether the last request was a refresh or a
 * load-more, so that the matching spinner is finished.
 */
package post.cn.zoomshare.shop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.MailWaitingListAdapter;
import post.cn.zoomshare.bean.MailWaitSendBean;
import post.cn.zoomshare.dialog.TheDateTowFilterDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class MailWaitingListActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private ImageView pattern;
    private TextView tv_wait_pay;
    private TextView tv_cancel;
    private View view_wait_pay;
    private View view_cancel;
    private ListView shop_list;
    private Context mContext;
    private MailWaitingListAdapter mailwaitinglistadapter;
    private LinearLayout layout_empty;
    /**
     * Created once in initDate and handed to the adapter; later loads clear and append to this
     * same list in place before calling notifyDataSetChanged.
     */
    private List<MailWaitSendBean.DataBean.SendOrderListBean> EntryData;
    /**
     * 1-based page number sent with a fixed page size of 10. Load-more increments it, and a failed
     * or empty load-more steps it back.
     */
    private int nuber = 1;
    private Get2Api server;
    private SmartRefreshLayout mSwipeLayout;
    /**
     * True for a pull-down refresh and false for load-more. clearRefreshUi uses it to finish the
     * matching animation, and onError rolls back nuber only when it is false.
     */
    private boolean isxia = true;
    /**
     * Date filter bounds from the filter dialog; both are empty when no range is chosen, and
     * cancelling the dialog resets them to empty.
     */
    private String startTime = "";
    private String endTime = "";
    //1-待接单，3-拒单
    private String type = "1";
    private LinearLayout ll_all_select;
    private LinearLayout ll_qx;
    private ImageView iv_xz;
    private TextView tv_xzsl;
    /**
     * Tracks whether every loaded order is ticked. Tapping ll_qx flips it, and IsIfCheckAll
     * recomputes it after each load or tick.
     */
    private boolean isQX = false;
    /**
     * Count of ticked orders from the most recent SelectTheNumberOf pass.
     */
    private int amount;
    private TextView tv_receive_order;
    /**
     * Kept so that a second tap on the accept button does not open another confirmation while one
     * is already showing.
     */
    private TowCommomDialog commomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_mail_waiting_list);
        //设置状态栏颜色
        setStatusBarColor(MailWaitingListActivity.this, Color.parseColor("#FFFFFF"));
        // Order matters: initDate uses views bound by initUI, and initEvent registers a listener
        // on the adapter that initDate creates.
        initUI();
        initDate();
        //事件
        initEvent();
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(androidx.legacy.coreui.R.id.title);
        pattern = (ImageView) findViewById(R.id.pattern);
        tv_wait_pay = (TextView) findViewById(R.id.tv_wait_pay);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        view_wait_pay = findViewById(R.id.view_wait_pay);
        view_cancel = findViewById(R.id.view_cancel);
        shop_list = (ListView) findViewById(R.id.shop_list);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        ll_all_select = findViewById(R.id.ll_all_select);
        ll_qx = findViewById(R.id.ll_qx);
        iv_xz = findViewById(R.id.iv_xz);
        tv_xzsl = findViewById(R.id.tv_xzsl);
        tv_receive_order = findViewById(R.id.tv_receive_order);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1. The empty view is hidden while loading, and
                // Entrylist shows it again if nothing comes back.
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
                // Advances to the next page before requesting it. If that page fails or returns no
                // rows, Entrylist decrements nuber so the next load-more asks for the same page
                // again.
                nuber++;
                Entrylist(false);
            }
        });
    }

    public void initDate() {
        EntryData = new ArrayList<>();
        mailwaitinglistadapter = new MailWaitingListAdapter(getApplication(), EntryData);
        shop_list.setAdapter(mailwaitinglistadapter);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("待接单");
        // The first load shows the blocking loading dialog. Refresh and load-more pass false and
        // rely on the refresh layout's own indicator instead.
        Entrylist(true);
    }

    private void initEvent(){
        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //筛选提示框事件
                new TheDateTowFilterDialog(mContext, R.style.dialog,startTime,endTime, new TheDateTowFilterDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String StartDate,String EndDate) {
                        // Confirm and cancel both restart at page 1; cancel also clears the range,
                        // so the reload is unfiltered.
                        if (confirm) {
                            startTime=StartDate;
                            endTime=EndDate;
                            nuber = 1;
                            Entrylist(true);
                        }else{
                            startTime="";
                            endTime="";
                            nuber=1;
                            Entrylist(true);
                        }
                    }
                }).show();
            }
        });
        shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle=new Bundle();
                // The row position indexes EntryData directly. The order's sendId and the current
                // type value are passed to the details screen.
                bundle.putString("sendId",EntryData.get(i).getSendId());
                bundle.putString("type",type);
                UiStartUtil.getInstance().startToActivity(getApplication(), MailWaitingListDetailsActivity.class,bundle);
            }
        });
        tv_wait_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_wait_pay.setVisibility(View.VISIBLE);
                view_cancel.setVisibility(View.INVISIBLE);
                // Select-all is offered only on the type "1" tab; the type "3" handler hides it.
                ll_all_select.setVisibility(View.VISIBLE);
                // Reloads only when the tab actually changes; tapping the tab that is already
                // active just resets the indicator views.
                if(!"1".equals(type)){
                    type="1";
                    nuber=1;
                    Entrylist(true);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_wait_pay.setVisibility(View.INVISIBLE);
                view_cancel.setVisibility(View.VISIBLE);
                ll_all_select.setVisibility(View.GONE);
                if(!"3".equals(type)){
                    type="3";
                    nuber=1;
                    Entrylist(true);
                }
            }
        });
        ll_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips isQX first, then IsCheckAll applies the new value to every loaded order.
                if(isQX) {
                    iv_xz.setImageResource(com.amap.api.navi.R.drawable.ic_navi_speed_remaining_meter_distance);//全选
                    isQX=false;
                }else{
                    iv_xz.setImageResource(com.amap.api.navi.R.drawable.ic_navi_speed_segment);//全选
                    isQX=true;
                }
                IsCheckAll();
            }
        });
        tv_receive_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the sendIds of ticked orders from the rows loaded so far; rows on pages
                // not yet loaded cannot be included.
                List<String> ids=new ArrayList<>();
                for (int i = 0; i < EntryData.size(); i++) {
                    if("1".equals(EntryData.get(i).getXz())){
                        String senderId = EntryData.get(i).getSendId();
                        ids.add(senderId);
                    }
                }
                if (ids.size() == 0) {
                    showToast("请选择要接单的包裹");
                }else {
                    // A new dialog is built for each tap, so its callback captures this tap's ids
                    // list.
                    if (commomDialog == null || !commomDialog.isShowing()) {
                        commomDialog = new TowCommomDialog(mContext, R.style.dialog, "请确认已选订单已收款并接单？", new TowCommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    // batchOrderReceiving keeps the loading dialog up on success;
                                    // the Entrylist(false) reload it triggers dismisses the dialog
                                    // when that response arrives.
                                    batchOrderReceiving(true, ids);
                                    dialog.dismiss();
                                }
                            }
                        });
                        commomDialog.show();
                    }
                }
            }
        });
        // Must run after initDate, because it registers on the adapter created there.
        SelectTheWaybill();//选择运单
    }

    /**
     * Requests page nuber (10 rows) for the current type and date range. Page 1 replaces EntryData
     * and later pages append to it. A full page of 10 keeps load-more enabled, and a shorter page
     * marks that there is no more data.
     */
    public void Entrylist(boolean isShowDialog) {
        if (isShowDialog) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        // userId comes from shared preferences; page number and page size are sent as strings.
        Map<String, String> params = server.sendorderlist(SpUtils.getString(getApplication(), "userId", null), "" + nuber, "10",
                type, startTime, endTime);
        // Captured so that a response can be compared with the page that is current when it
        // arrives.
        final int requestedPage = nuber;
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDORDERLIST, "sendorderlist",
                params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // Drops a response whose page no longer matches nuber. Example: a page-3
                        // load-more answer that arrives after a refresh has reset nuber to 1 is
                        // ignored.
                        if (requestedPage != nuber) {
                            return;
                        }
                        clearRefreshUi();
                        dismissLoadingDialog();
                        try {
                            if (result != null) {
                                MailWaitSendBean bean = BaseApplication.mGson.fromJson(result, MailWaitSendBean.class);
                                //接口返回的当前状态码
                                int code = bean.getCode();
                                if (code == 0) {
                                    List<MailWaitSendBean.DataBean.SendOrderListBean> list = bean.getData().getSendOrderList();
                                    // The clear happens only once page 1 has arrived, so the old
                                    // rows stay visible while a refresh is in flight.
                                    if (requestedPage == 1) {
                                        EntryData.clear();
                                    }
                                    if (list != null && list.size() > 0) {
                                        EntryData.addAll(list);
                                        mailwaitinglistadapter.setType(type);
                                        mailwaitinglistadapter.notifyDataSetChanged();
                                        if (EntryData.size() > 0) {
                                            mSwipeLayout.setVisibility(View.VISIBLE);
                                            layout_empty.setVisibility(View.GONE);
                                        } else {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                        }
                                        // Example: 10 rows back means another page may exist, so
                                        // load-more stays on; 7 rows ends paging with
                                        // setNoMoreData(true).
                                        if (list != null && list.size() >= 10) {
                                            mSwipeLayout.setNoMoreData(false);
                                        } else {
                                            mSwipeLayout.setNoMoreData(true);
                                        }
                                    } else {
                                        // For an empty page, if nothing is loaded at all the empty
                                        // view is shown. Otherwise this was a load-more past the
                                        // end, so nuber steps back to the last page that had rows.
                                        if (EntryData.size() == 0) {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                            mailwaitinglistadapter.notifyDataSetChanged();

                                        } else {
                                            nuber = nuber - 1;
                                        }
                                    }
                                    // Re-evaluated after every load because appended rows can
                                    // change whether every row is ticked.
                                    IsIfCheckAll();
                                    SelectTheNumberOf();
                                }
                            }
                        } catch (Exception e) {
                            // Parse failures log the error and show a toast; the spinner and
                            // dialog were already cleared above.
                            e.printStackTrace();
                            showToast("数据解析失败");
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        clearRefreshUi();
                        dismissLoadingDialog();
                        // Only a failed load-more rolls the page back; a failed refresh stays at
                        // page 1. Example: a load-more from page 2 to page 3 fails, and nuber
                        // returns to 2.
                        if (!isxia && nuber > 1) {
                            nuber--;
                        }
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     *批量接单
     */
    public void batchOrderReceiving(boolean isShowDialog, List<String> ids) {
        if (isShowDialog) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        // The selected sendIds go to the server as a single JSON array string built by Gson.
        Map<String, String> params = server.batchOrderReceiving( BaseApplication.mGson.toJson(ids));
        VolleyRequest.requestPost(getApplication(), IPAPI.BATCHORDERRECEIVING, "batchorderreceiving",
                params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // getString coerces non-string values, so a numeric 0 for code
                                // also matches "0" here.
                                String code=jsonObject.getString("code");
                                if("0".equals(code)){
                                    //接单成功重新请求刷新接口
                                    showToast("接单成功");
                                    // Reloads from page 1 so the list reflects the server's state
                                    // after acceptance. The loading dialog stays up until that
                                    // reload answers.
                                    isxia = true;
                                    nuber = 1;
                                    Entrylist(false);
                                }else{
                                    dismissLoadingDialog();
                                    showToast(jsonObject.getString("message"));
                                }
                            } catch (Exception e) {
                                // A parse failure only hides the loading dialog and shows no
                                // message.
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

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another screen, such as the details page, reloads page 1 without the
        // blocking dialog, so changes made there appear.
        isxia = true;
        nuber = 1;
        Entrylist(false);
    }

    //勾选圆环事件
    public void SelectTheWaybill() {
        mailwaitinglistadapter.setOnItemAddListener(new MailWaitingListAdapter.onItemAddListener() {
            @Override
            public void onAddClick(View view, int i) {
                // Toggles the tapped row's Xz: "0" becomes "1", and any other value becomes "0".
                if(EntryData.get(i).getXz().equals("0")){
                    EntryData.get(i).setXz("1");
                }else{
                    EntryData.get(i).setXz("0");
                }
                mailwaitinglistadapter.notifyDataSetChanged();
                // The count is refreshed first; IsIfCheckAll then recounts on its own to set the
                // select-all icon.
                SelectTheNumberOf();
                IsIfCheckAll();
            }
        });
    }
    //是否全选
    public void IsCheckAll(){
        // With no rows loaded nothing changes, including the count label.
        if(EntryData!=null&&EntryData.size()>0){
            for (int i = 0; i < EntryData.size(); i++) {
                if(isQX){
                    EntryData.get(i).setXz("1");
                }else{
                    EntryData.get(i).setXz("0");
                }
            }
            mailwaitinglistadapter.notifyDataSetChanged();
            SelectTheNumberOf();
        }
    }

    //判断列表是否全选
    public void IsIfCheckAll(){
        // Counts as all selected only when at least one row exists and every row is ticked, so an
        // empty list shows the unselected icon. SelectTheNumberOf runs twice here and writes
        // tv_xzsl each time.
        if(SelectTheNumberOf() > 0 && (SelectTheNumberOf() == EntryData.size())){
            iv_xz.setImageResource(com.amap.api.navi.R.drawable.ic_navi_speed_segment);//全选
            isQX = true;
        }else{
            iv_xz.setImageResource(com.amap.api.navi.R.drawable.ic_navi_speed_remaining_meter_distance);//全选
            isQX = false;
        }
    }

    //选择运单数量
    public int SelectTheNumberOf(){
        // Recounts from scratch on each call and writes the result to tv_xzsl, so callers get both
        // the label update and the value.
        amount=0;
        for(int i = 0; i < EntryData.size(); i++) {
            if(EntryData.get(i).getXz().equals("1")){
                amount++;
            }
        }
        tv_xzsl.setText(""+amount);
        return amount;
    }

    private void clearRefreshUi(){
        // Finishes whichever indicator the last request started, as recorded by isxia.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }
}
