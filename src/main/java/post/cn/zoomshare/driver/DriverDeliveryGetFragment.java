/*
 * Shows, for one date, the driver's pickup counts grouped by post station, in a paged list with
 * pull-to-refresh and load-more. The date starts as today, and every load goes through
 * DeliveryRecord, which posts the user id, page number, a page size of 10 and the date. Its
 * response handler then replaces or extends mListData, which the adapter shares. The swipe
 * listeners set isxia and the page counter before each call, and the response handler reads both
 * to choose which indicator to finish, whether to clear the list and whether to step the page
 * back. Tapping a row, or its info part, opens a detail screen with the station id and the date.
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
import post.cn.zoomshare.adapter.DriverGetAdapter;
import post.cn.zoomshare.bean.DriverGetListBean;
import post.cn.zoomshare.dialog.LoadingDialogWhole;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 司机端派件取件记录界面
 */
public class DriverDeliveryGetFragment extends Fragment {


    private DriverGetAdapter getAdapter;
    private LinearLayout layout_empty;
    private RecyclerView recycleView;
    private SmartRefreshLayout mSwipeLayout;
    /**
     * Rows on screen, held by reference by getAdapter and read by position in the click handlers,
     * so each change to it is followed by notifyDataSetChanged.
     */
    private List<DriverGetListBean.DataBean.InfoBean> mListData;
    private Get2Api server;
    /**
     * 1-based page number sent with each query. It is reset to 1 on pull-to-refresh and on a new
     * date, raised by one on load-more, and stepped back when a later page returns a null list or
     * fails to load.
     */
    private int nuber = 1;
    /**
     * True for the first load and for pull-to-refresh, false for load-more. clearRefreshUi uses it
     * to finish the matching indicator, and onError only steps the page back when it is false.
     */
    private boolean isxia = true;

    /**
     * Set to today in initDate. It is sent with every query and passed to the screens opened from
     * a row.
     */
    private String StartDate = "";//记录查询时间
    private String EndDate = "";//记录查询时间
    private Calendar calendar;
    protected LoadingDialogWhole loadingDialogWhole;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_delivery_get, container, false);
        initUI(view);
        initDate();
        initEvent();
        return view;
    }

    public void initUI(View view) {
        recycleView = view.findViewById(R.id.recycleView);
        layout_empty = view.findViewById(R.id.layout_empty);
        mSwipeLayout = view.findViewById(R.id.swipe_container);
        // 下拉
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                // Hidden while reloading; the success handler shows it again if the reloaded list
                // is still empty.
                layout_empty.setVisibility(View.GONE);
                DeliveryRecord(false, StartDate);
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isxia = false;
                // For example, page 1 becomes 2; if page 2 fails or comes back as a null list, the
                // counter returns to 1.
                nuber++;
                DeliveryRecord(false, StartDate);
            }
        });
    }

    /**
     * Must run after initUI, because it binds the adapter to recycleView, and before initEvent,
     * which registers listeners on the getAdapter created here. The first query shows the blocking
     * loading dialog.
     */
    public void initDate() {
        mListData = new ArrayList<>();
        getAdapter = new DriverGetAdapter(getActivity(), mListData, R.layout.item_driver_get);
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleView.setAdapter(getAdapter);
        calendar = Calendar.getInstance();
        StartDate = DateUtil.getStringForYYYY_MM_DD(calendar.getTime());
        EndDate = DateUtil.getStringForYYYY_MM_DD(calendar.getTime());
        DeliveryRecord(true, StartDate);
    }

    private void initEvent() {
        getAdapter.setOnItemInfoClickListener(new DriverGetAdapter.OnItemInfoClickListener() {
            @Override
            public void itemClick(int position) {
                Intent intent = new Intent(getActivity(), DriverPutInfoGetActivity.class);
                intent.putExtra("postId", mListData.get(position).getPostId());//快递站点id
                intent.putExtra("dateTime", StartDate);//查询时间
                startActivity(intent);
            }
        });
        // No sortingId extra is added, so DriverDeliveryListActivity takes its pickup-record
        // branch for this station and date.
        getAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), DriverDeliveryListActivity.class);
                intent.putExtra("postId", mListData.get(position).getPostId());//快递站点id
                intent.putExtra("dateTime", StartDate);//查询时间
                startActivity(intent);
            }
        });
    }

    //取件数量
    public void DeliveryRecord(boolean needLoading, String startDate) {
        if (needLoading) {
            showLoadingDialog("正在加载");
        }
        // A date other than the current one restarts paging at 1. The listeners here pass
        // StartDate itself, so they keep the page they set.
        if (!this.StartDate.equals(startDate)) {
            nuber = 1;
        }
        this.StartDate = startDate;
        server = BaseApplication.gatService();
        // Page number and the fixed page size "10" go as strings; the user id is read from SpUtils
        // with null as its default.
        Map<String, String> params = server.queryPickupPostCount(SpUtils.getString(getActivity(), "userId", null), nuber + "", "10", StartDate);
        VolleyRequest.requestPost(getActivity(), IPAPI.QUERYPICKUPPOSTCOUNT, "querypickuppostcount", params, new VolleyInterface(getActivity(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                clearRefreshUi();
                dismissLoadingDialog();
                // On page 1 the old rows are dropped before parsing, so a refresh whose body fails
                // to parse leaves the list empty rather than stale.
                if (nuber==1){
                    mListData.clear();
                    getAdapter.notifyDataSetChanged();
                }
                if (result != null) {
                    try {
                        DriverGetListBean bean = BaseApplication.mGson.fromJson(result, DriverGetListBean.class);
                        // A non-zero code changes nothing and shows no message; a parse exception
                        // is only printed.
                        if (bean.getCode() == 0) {
                            List<DriverGetListBean.DataBean.InfoBean> beans=bean.getData().getInfo();
                            if (beans!=null){
                                mListData.addAll(beans);
                                getAdapter.notifyDataSetChanged();
                                if (mListData.size() > 0) {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                //是否加载更多
                                if (beans != null && beans.size() >= 10) {//是否还有数据，当页面数据没有铺满时
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            }else if (mListData.size()==0){
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                                getAdapter.notifyDataSetChanged();
                            }else {
                                // A null list on a later page means that page had nothing, so the
                                // counter goes back to the last page that held data.
                                nuber--;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Only a failed load-more rolls the page back; a failed refresh stays on page 1.
                if (!isxia && nuber > 1) {
                    nuber--;
                }
                clearRefreshUi();
                dismissLoadingDialog();
                Toast.makeText(getActivity(), VolleyErrorHelper.getMessage(error, getActivity()), Toast.LENGTH_SHORT).show();
            }
        });
    }



    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    /**
     * If a dialog is already showing, it is kept and msg is ignored. The new dialog cannot be
     * cancelled by touch or back, so only dismissLoadingDialog closes it.
     */
    protected void showLoadingDialog(String msg) {
        if (loadingDialogWhole != null) {
            if (loadingDialogWhole.isShowing()) {
                return;
            }
        }
        loadingDialogWhole = new LoadingDialogWhole(getActivity(), R.style.CustomDialog, msg);
        loadingDialogWhole.setCancelable(false);
        loadingDialogWhole.setOnKeyListener(new DialogInterface.OnKeyListener() {

            // Both branches return true, so every key, back included, is consumed while the dialog
            // is up.
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 android.view.KeyEvent event) {
                // 拦截所有按键事件
                if (keyCode == KeyEvent.KEYCODE_SEARCH
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return true;
                }
            }
        });
        loadingDialogWhole.setCanceledOnTouchOutside(false);
        loadingDialogWhole.show();
    }

    protected void dismissLoadingDialog() {
        if (loadingDialogWhole != null) {
            if (loadingDialogWhole.isShowing()) {
                loadingDialogWhole.dismiss();
            }
        }
    }
}
