/*
 * Loads the logged-in driver's delivery sorting records for a date range, ten per page, by POST,
 * and appends them to mListData, which DriverSendAdapter displays. Pull-to-refresh resets to page
 * 1, load-more moves to the next page, and the activity calls DeliveryRecord with new dates.
 * Changing the dates resets paging. The response is parsed into DriverRecordBean, and the result
 * sets whether the empty view shows and whether more pages can load. Tapping a row opens
 * DriverDeliveryListActivity with its sortingId, and tapping its info opens
 * DriverPutInfoSendActivity with the row as JSON.
 */
package post.cn.zoomshare.driver;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.DriverSendAdapter;
import post.cn.zoomshare.bean.DriverRecordBean;
import post.cn.zoomshare.dialog.LoadingDialogWhole;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class DriverDeliverySendFragment extends Fragment {

    private Get2Api server;
    private RecyclerView recycleView;
    private List<DriverRecordBean.DataBean.DeliveryInfoListBean> mListData;
    private DriverSendAdapter sendAdapter;
    private SmartRefreshLayout mSwipeLayout;
    private LinearLayout layout_empty;
    /**
     * This is the 1-based page number sent with each request. It goes up before a load-more, goes
     * back down when a later page fails or comes back with no list (so that page is asked for
     * again), and returns to 1 on refresh or a date change.
     */
    private int nuber = 1;
    /**
     * True for a refresh or the first load and false for a load-more. clearRefreshUi uses it to
     * choose which indicator to finish. The first load leaves it true.
     */
    private boolean isxia = true;
    private Calendar calendar;
    protected LoadingDialogWhole loadingDialogWhole;


    /**
     * This is the range of the last request. DeliveryRecord compares new dates against it to
     * decide whether paging must restart.
     */
    private String StartDate = "";
    private String EndDate = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_delivery_send, container, false);
        // The order matters: initData needs recycleView from initUI, and initEvent attaches
        // listeners to sendAdapter, which initData creates.
        initUI(view);
        initData();
        initEvent();
        return view;
    }

    public void initUI(View view){
        recycleView = (RecyclerView) view.findViewById(R.id.recycleView);
        layout_empty = (LinearLayout) view.findViewById(R.id.layout_empty);
        mSwipeLayout = (SmartRefreshLayout) view.findViewById(R.id.swipe_container);
    }

    public void initData(){
        mListData = new ArrayList<>();
        sendAdapter = new DriverSendAdapter(getActivity(),mListData,R.layout.item_driver_send_get);
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleView.setAdapter(sendAdapter);

        calendar = Calendar.getInstance();
        StartDate = DateUtil.getStringForYYYY_MM_DD(calendar.getTime());
        EndDate = DateUtil.getStringForYYYY_MM_DD(calendar.getTime());

        // The first load shows the blocking loading dialog. Later loads come from gestures and
        // rely on the refresh header or footer instead.
        DeliveryRecord(true);
    }

    private void initEvent() {
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh passes false, so no dialog appears over the pull-down header. The empty
                // view is hidden until the response decides again.
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                DeliveryRecord(false);
            }
        });

        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isxia = false;
                nuber++;
                DeliveryRecord(false);
            }
        });

        sendAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View v, int position) {
                Intent intent_fdj = new Intent(getActivity(),DriverDeliveryListActivity.class);
                // position indexes mListData, the same list the adapter was built with, so the row
                // and its data line up.
                intent_fdj.putExtra("sortingId",mListData.get(position).getId());
                startActivity(intent_fdj);
            }
        });

        sendAdapter.setOnItemInfoClickListener(new DriverSendAdapter.OnItemInfoClickListener() {
            @Override
            public void itemClick(int position) {
                Intent intent = new Intent(getActivity(), DriverPutInfoSendActivity.class);
                intent.putExtra("jsonData", BaseApplication.mGson.toJson(mListData.get(position)));
                startActivity(intent);
            }
        });
    }


    /**
     * This overload reloads with the range stored from the previous call.
     */
    public void DeliveryRecord(boolean isXia){
        DeliveryRecord(isXia,StartDate,EndDate);
    }

    public void DeliveryRecord(boolean isXia,String StartDate, String EndDate){
        // The isXia parameter only decides whether the dialog shows and is separate from the isxia
        // field.
        if(isXia){
            showLoadingDialog("正在加载");
        }
        // A different range restarts at page 1, so onSuccess clears the list and replaces it
        // instead of appending. Example: after two load-mores nuber is 3. Picking another day sets
        // it to 1, and the new rows replace the old ones.
        if (!this.StartDate.equals(StartDate) || !this.EndDate.equals(EndDate)) {
            nuber = 1;
        }
        this.StartDate = StartDate;
        this.EndDate = EndDate;

        server = BaseApplication.gatService();
        // The request sends the saved userId, both dates, the page number as a string and a page
        // size of "10".
        Map<String, String> add = server.deliverySorting(SpUtils.getString(getActivity(),"userId",null),StartDate,EndDate,nuber+"", "10");
        VolleyRequest.requestPost(getActivity(), IPAPI.DELIVERYRECORD, "deliverysorting", add, new VolleyInterface(getActivity(),VolleyInterface.mListener,VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                clearRefreshUi();
                dismissLoadingDialog();
                // Page 1 clears the list before the result is checked, so a refresh or a new date
                // never mixes old rows with new ones.
                if (nuber == 1) {
                    mListData.clear();
                    sendAdapter.notifyDataSetChanged();
                }
                if (result != null) {
                    try {
                        DriverRecordBean bean = BaseApplication.mGson.fromJson(result, DriverRecordBean.class);
                        // A code of 0 means success. Any other code leaves the list as it is after
                        // the page-1 clear.
                        if(bean.getCode() == 0){
                            List<DriverRecordBean.DataBean.DeliveryInfoListBean> deliveryInfoList = bean.getData().getDeliveryInfoList();
                            if(deliveryInfoList != null){
                                mListData.addAll(deliveryInfoList);
                                sendAdapter.notifyDataSetChanged();

                                // The list view and the empty layout swap places depending on
                                // whether any rows are loaded across all pages.
                                if (mListData.size() > 0) {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }

                                // A full page may have more after it, and a short page ends
                                // paging. Example: 10 rows leaves load-more on, while 7 rows sets
                                // no-more-data.
                                if (deliveryInfoList != null && deliveryInfoList.size() >= 10) {
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            }else {
                                // With no list in the response, an empty view shows if nothing is
                                // loaded. Otherwise nuber is undone so the same page is asked for
                                // again.
                                if (mListData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    sendAdapter.notifyDataSetChanged();
                                } else {
                                    nuber --;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure is only logged, and the list keeps whatever it held.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On error the list stays as it is and a failed later page is asked for again on
                // the next load-more; the indicators stop and a toast shows the message.
                if (nuber > 1) {
                    nuber--;
                }
                clearRefreshUi();
                dismissLoadingDialog();
                Toast.makeText(getActivity(), VolleyErrorHelper.getMessage(error, getActivity()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only the indicator that matches the gesture that started the load is finished.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    protected void showLoadingDialog(String message) {
        // If a dialog is already showing, the call returns, so loads that overlap never stack two
        // dialogs.
        if (null != loadingDialogWhole && loadingDialogWhole.isShowing()) {
            return;
        }
        loadingDialogWhole = new LoadingDialogWhole(getActivity(),
                R.style.CustomDialog, message);
        loadingDialogWhole.setCancelable(false); // 设置Dialog不可取消
        loadingDialogWhole.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Returning true consumes every key, including back, so only dismissLoadingDialog
                // closes the dialog.
                return true;
            }
        });
        loadingDialogWhole.setCanceledOnTouchOutside(false);
        loadingDialogWhole.show();
    }

    /**
     * 隐藏加载框
     */
    protected void dismissLoadingDialog() {
        // The null check covers the case where a load ran without ever showing a dialog.
        if (null != loadingDialogWhole && loadingDialogWhole.isShowing()) {
            loadingDialogWhole.dismiss();
        }
    }
}
