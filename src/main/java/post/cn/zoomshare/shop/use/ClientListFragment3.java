/*
 * Shows a paged list of client users for customer type 1 inside a pull-to-refresh layout: pulling
 * down reloads page 1, and pulling up fetches the next page of 20. Every load goes through
 * Entrylist, which builds the request map from the stored filter fields and posts it. Its success
 * callback clears the list when on page 1, appends the returned rows, toggles the empty view and
 * decides whether more pages exist. The fields nuber (current page) and isxia (whether the last
 * gesture was a refresh) are shared between the gesture listeners, the callbacks and
 * clearRefreshUi, so they must be set before Entrylist runs.
 */
package post.cn.zoomshare.shop.use;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseFragmentActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.ClientInfoAdapter;
import post.cn.zoomshare.bean.ClientUserBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class ClientListFragment3 extends Fragment {
    private LinearLayout layout_empty;
    private SmartRefreshLayout mSwipeLayout;
    private RecyclerView recycleView;
    private TextView add;
    private TextView tv_total_wx,tv_total_client;
    private ClientInfoAdapter clientlistadapter;
    /**
     * Backing list handed to the adapter by reference, so rows change only by mutating it in place
     * and then notifying the adapter.
     */
    private List<ClientUserBean.DataBean.ClientUserListBean> EntryData; //数据源
    private Get2Api server;
    /**
     * Page number sent with each request, starting at 1. It is advanced before a load-more request
     * and stepped back when that page brings nothing, so a retry asks for the same page again.
     */
    private int nuber = 1;
    /**
     * True when the current request came from pull-down refresh and false for load-more.
     * clearRefreshUi uses it to end the matching animation, and nuber is rolled back on failure
     * only when it is false.
     */
    private boolean isxia = true;
    private String keyWord = "";
    /**
     * Sent with every request and passed to the adapter and to the detail and add screens; this
     * fragment never changes it.
     */
    private int customerType=1;
    /**
     * Filter values stay empty until queryList sets them, and each one goes into the request map
     * on every load, including refresh and load-more.
     */
    private String linker="";
    private String telephone="";
    private String isBind="";
    private String phoneNotice="";
    private String isRisk="";
    public ClientListFragment3() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
            R.layout.fragment_client_list1, container, false);
        initUI(view);
        initDate();
        return view;
    }

    public void initUI(View v) {

        add = v.findViewById(R.id.add);
        tv_total_wx = v.findViewById(R.id.tv_total_wx);
        tv_total_client = v.findViewById(R.id.tv_total_client);
        recycleView = v.findViewById(R.id.recycleView);
        layout_empty = v.findViewById(R.id.layout_empty);
        mSwipeLayout = v.findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes the success callback clear the old rows before adding
                // the fresh ones.
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isxia = false;
                // For example, after pages 1 and 2 are shown, nuber becomes 3 and only page 3 is
                // requested and appended.
                nuber++;
                Entrylist(false);
            }
        });
    }

    public void initDate() {
        EntryData = new ArrayList<>();
        clientlistadapter = new ClientInfoAdapter(getActivity(), EntryData, R.layout.client_info_item);
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        clientlistadapter.setType(customerType);
        recycleView.setAdapter(clientlistadapter);
        clientlistadapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // The detail screen receives the whole row serialized as JSON under "jsonData",
                // plus the customer type, rather than an id.
                bundle.putString("jsonData", BaseApplication.mGson.toJson(EntryData.get(position)));
                bundle.putInt("customerType", customerType);
                UiStartUtil.getInstance().startToActivity(getActivity(), ClientInfoDetailsActivity.class, bundle);
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add screen is opened only from the granted callback; on denial a toast asks
                // the user to grant camera permission in the settings.
                MPermissionUtils.requestPermissionsResult(getActivity(), 1, new String[]{Manifest.permission.CAMERA}
                    , new MPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("customerType", customerType);
                            UiStartUtil.getInstance().startToActivity(getActivity(), ClientListAddActivity.class, bundle);
                        }

                        @Override
                        public void onPermissionDenied() {
                            Toast.makeText(getActivity(), "应用缺少相机权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                        }
                    });
            }
        });
        // The first load runs without the loading dialog and without the refresh header animating.
        Entrylist(false);
    }

    /**
     * Stores the new filters and restarts at page 1 so the results replace the list, with the
     * loading dialog shown. isxia is left as the last gesture set it, so clearRefreshUi ends
     * whichever animation that gesture chose.
     */
    public void  queryList(String isBind,String phoneNotice,String isRisk,String linker,String telephone){
        this.isBind = isBind;
        this.phoneNotice = phoneNotice;
        this.isRisk = isRisk;
        this.linker = linker;
        this.telephone = telephone;
        nuber = 1;
        Entrylist(true);
    }
    public void Entrylist(boolean showDialog) {
        // The host activity must be a BaseFragmentActivity, since the same cast is done in both
        // callbacks to hide the dialog and show toasts.
        if (showDialog)   ((BaseFragmentActivity) getActivity()).showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // Page size is fixed at "20", the same figure the success callback compares against to
        // detect the last page.
        Map<String, String> map = server.getclientuserlist(SpUtils.getString(getActivity(), "userId", null),
            "" + nuber, "20",  keyWord, customerType+"");
        map.put("isRisk",isRisk);
        map.put("phoneNotice",phoneNotice);
        map.put("clientName",linker);
        map.put("clientPhone",telephone);
        map.put("isSubscribe",isBind);
        VolleyRequest.requestPost(getActivity(), IPAPI.GETCLIENTUSERLIST, "getclientuserlist3",
            map, new VolleyInterface(getActivity(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                @Override
                public void onSuccess(String result) {
                    // Ends the refresh or load-more animation and hides the dialog before the
                    // result is examined, so the UI settles even when parsing throws below.
                    clearRefreshUi();
                    ((BaseFragmentActivity) getActivity()).dismissLoadingDialog();
                    // On page 1 the old rows are dropped up front, so a refresh that returns no
                    // rows leaves the list empty and shows the empty view.
                    if (nuber == 1) {
                        EntryData.clear();
                        clientlistadapter.notifyDataSetChanged();
                    }
                    if (result != null) {
                        try {
                            ClientUserBean bean = BaseApplication.mGson.fromJson(result, ClientUserBean.class);
                            if (bean.getCode() == 0) {
                                List<ClientUserBean.DataBean.ClientUserListBean> EntryLists= bean.getData().getClientUserList();
                                if (EntryLists != null && EntryLists.size() > 0) {
                                    EntryData.addAll(EntryLists);
                                    clientlistadapter.setType(customerType);
                                    clientlistadapter.notifyDataSetChanged();
                                    if (EntryData != null && EntryData.size() > 0) {
                                        mSwipeLayout.setVisibility(View.VISIBLE);
                                        layout_empty.setVisibility(View.GONE);
                                    } else {
                                        mSwipeLayout.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                    }
                                    // A short page marks the end. With 20 per page, a page of 13
                                    // rows disables further load-more, while exactly 20 keeps it
                                    // enabled even if no rows remain.
                                    if (EntryLists != null && EntryLists.size() < 20) {
                                        mSwipeLayout.setNoMoreData(true);
                                    } else {
                                        mSwipeLayout.setNoMoreData(false);
                                    }
                                    tv_total_client.setText(bean.getData().getTotal());
                                    tv_total_wx.setText(bean.getData().getSubscribeTotal());
                                } else {
                                    if (EntryData.size() == 0) {
                                        mSwipeLayout.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                        clientlistadapter.notifyDataSetChanged();
                                    } else {
                                        // Data is already shown and this page came back empty, so
                                        // the counter is stepped back. For example, if page 4
                                        // returns nothing, nuber drops to 3 and the next load-more
                                        // asks for page 4 again.
                                        nuber--;
                                    }
                                }
                            } else {
                                // A rejected load-more request gives back its page number; refresh
                                // requests stay on page 1.
                                if (!isxia && nuber > 1) {
                                    nuber--;
                                }
                                String msg = bean.getMessage();
                                ((BaseFragmentActivity) getActivity()).showToast(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onError(VolleyError error) {
                    clearRefreshUi();
                    ((BaseFragmentActivity) getActivity()).dismissLoadingDialog();
                    // Same rollback as for a rejected response: a failed pull-up on page 3 returns
                    // nuber to 2.
                    if (!isxia && nuber > 1) {
                        nuber--;
                    }
                    ((BaseFragmentActivity)getActivity()).showToast(VolleyErrorHelper.getMessage(error, getActivity()));
                }
            });
    }

    /**
     * Only one of the two animations is active at a time, chosen by isxia as set by the last
     * gesture.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }
    private void initEvent() {

    }

}
