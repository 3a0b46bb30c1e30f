/*
 * Shows the type-2 client-user list: it pages through the same endpoint 20 rows at a time with
 * pull-to-refresh, load-more and filter queries. onCreateView inflates the same layout as the
 * type-3 list, then initUI wires the swipe listeners and initDate creates the adapter on
 * EntryData, hooks up the clicks and requests page 1. Each entry path sets the shared page number
 * nuber before calling Entrylist; the swipe listeners also set isxia. The Volley callbacks then
 * use those fields to clear or append rows, end the matching animation and undo a page advance
 * that brought nothing. Filters given to queryList persist for all later requests.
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

public class ClientListFragment2 extends Fragment {

    private TextView add;
    private TextView tv_total_wx;
    private TextView tv_total_client;
    private RecyclerView recycleView;
    private LinearLayout layout_empty;

    /**
     * Current page; page 1 replaces the rows, any later page appends to them.
     */
    private int nuber = 1;                      //设置默认页数  请求的是第几页数据
    /**
     * True after a pull-down and false after a load-more; queryList leaves it unchanged.
     */
    private boolean isxia = true;              //设置是否刷新  如果是false  则是加载   true 是下拉刷新
    private ClientInfoAdapter clientlistadapter;
    private Get2Api server;
    /**
     * Stays empty because nothing in this class assigns it.
     */
    private String keyWord = "";
    /**
     * Customer type 2, sent in every request and passed to the adapter and to both activities this
     * fragment starts.
     */
    private int customerType = 2;
    private SmartRefreshLayout mSwipeLayout;
    /**
     * Backing list shared with the adapter; click positions are looked up in it.
     */
    private List<ClientUserBean.DataBean.ClientUserListBean> EntryData;

    /**
     * Filters posted as clientName and clientPhone, plus the three flags below; all empty until
     * queryList runs.
     */
    private String linker = "";
    private String telephone = "";

    private String isBind = "";
    private String phoneNotice = "";
    private String isRisk = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds views first, since initDate needs recycleView and add and immediately fetches
        // data.
        View view = inflater.inflate(R.layout.fragment_client_list1, container, false);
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
        //找到和布局中swipeRefreshLayout唯一性id
        mSwipeLayout = (SmartRefreshLayout) v.findViewById(R.id.swipe_container);
        //下拉刷新头部
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        //上拉加载样式
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        //加载刷新的监听
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Page 1 makes the success handler drop the existing rows before adding new ones.
                isxia = true;                       //下拉刷新
                nuber = 1;
                layout_empty.setVisibility(View.GONE);          //缺省页

                Entrylist(false);

            }
        });
        //加载更多监听
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The increment happens before the request; a failed or empty reply undoes it.
                isxia = false;                      //上拉加载
                nuber++;                            //page 的值加一
                Entrylist(false);

            }
        });
    }

    public void initDate() {
        EntryData = new ArrayList<>();
        // Built over EntryData, so adding to that list plus a notify is enough to refresh the
        // view.
        clientlistadapter = new ClientInfoAdapter(getActivity(), EntryData, R.layout.client_info_item);
        //设置布局管理器
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        clientlistadapter.setType(customerType);
        recycleView.setAdapter(clientlistadapter);
        //点击事件
        clientlistadapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // Passes the tapped row as JSON and the customer type to the details activity.
                bundle.putString("jsonData", BaseApplication.mGson.toJson(EntryData.get(position)));
                bundle.putInt("customerType", customerType);
                UiStartUtil.getInstance().startToActivity(getActivity(), ClientInfoDetailsActivity.class, bundle);
            }

        });


        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests camera permission with code 1 through the hosting activity, not this
                // fragment; the add screen opens only after a grant, and a denial shows a toast.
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
        // Initial load without a dialog, starting from page 1.
        Entrylist(false);

    }

    /**
     * Replaces all five filters and restarts from page 1, showing a loading dialog; later swipes
     * keep these filters.
     */
    public void queryList(String isBind, String phoneNotice, String isRisk, String linker, String telephone) {
        this.isBind = isBind;
        this.phoneNotice = phoneNotice;
        this.isRisk = isRisk;
        this.linker = linker;
        this.telephone = telephone;
        nuber = 1;
        Entrylist(true);
    }

    /**
     * The argument decides only whether a loading dialog is shown; page and filters are read from
     * the fields.
     */
    public void Entrylist(final boolean isClick) {

        if (isClick) {
            ((BaseFragmentActivity) getActivity()).showLoadingDialog("正在加载....");
        }
        server = BaseApplication.gatService();
        // Base parameters are the stored userId, page, size 20, the empty keyword and customer
        // type 2, followed by the filter values.
        Map<String, String> params = server.getclientuserlist(SpUtils.getString(getActivity(), "userId", null), nuber + "", 20 + "", keyWord, customerType + "");
        params.put("isRisk", isRisk);
        params.put("phoneNotice", phoneNotice);
        params.put("clientName", linker);
        params.put("clientPhone", telephone);
        params.put("isSubscribe", isBind);

        // Tagged separately from the type-3 fragment's request.
        VolleyRequest.requestPost(getActivity(), IPAPI.GETCLIENTUSERLIST, "getclientuserlist2", params, new VolleyInterface(getActivity(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // Ends the running animation first, so a parse failure later cannot leave it
                // spinning.
                clearRefreshUi();
                ((BaseFragmentActivity) getActivity()).dismissLoadingDialog();
                // For page 1 the old rows are dropped so a refresh or new filter does not add
                // duplicates.
                if (nuber == 1) {
                    EntryData.clear();
                    clientlistadapter.notifyDataSetChanged();           //防止数据重复
                }
                if (result != null) {

                    try {
                        // A malformed body or missing data ends in the catch below, which only
                        // prints the error.
                        ClientUserBean bean = BaseApplication.mGson.fromJson(result, ClientUserBean.class);

                        if (bean.getCode() == 0) {
                            List<ClientUserBean.DataBean.ClientUserListBean> listResult = bean.getData().getClientUserList();
                            if (listResult != null && listResult.size() > 0) {
                                EntryData.addAll(listResult);       //添加到集合
                                clientlistadapter.setType(customerType);
                                clientlistadapter.notifyDataSetChanged();           //刷新
                                if (EntryData != null && EntryData.size() > 0) {        //做判断
                                    mSwipeLayout.setVisibility(View.VISIBLE);           //展示列表布局
                                    layout_empty.setVisibility(View.GONE);               //隐藏缺省页
                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);              //隐藏
                                    layout_empty.setVisibility(View.VISIBLE);            //显示缺省页
                                }
                                // A page with 20 rows keeps load-more on; fewer, such as 7, mark
                                // the end.
                                if (listResult != null && listResult.size() >= 20) {            //一页20条，满页则可能还有更多
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);               //没得更多了   防止一直加载界面不动弹
                                }
                                // Totals change only when the page had rows.
                                tv_total_client.setText(bean.getData().getTotal());
                                tv_total_wx.setText(bean.getData().getSubscribeTotal());
                            } else if (EntryData.size() == 0) {         //没得数据了
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                                clientlistadapter.notifyDataSetChanged();
                            } else {
                                // Reaching past the last page undoes the increment; page 4
                                // returning nothing leaves nuber at 3.
                                nuber--;
                            }
                        } else {
                            // On a server error only a load-more page is stepped back; refreshes
                            // stay on page 1.
                            if (!isxia && nuber > 1) {
                                nuber--;
                            }
                            String message = bean.getMessage();
                            ((BaseFragmentActivity) getActivity()).showToast(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On network failure it ends the animation, undoes a load-more advance and shows
                // the error text.
                clearRefreshUi();
                ((BaseFragmentActivity) getActivity()).dismissLoadingDialog();
                if (!isxia && nuber > 1) {
                    nuber--;
                }
                ((BaseFragmentActivity) getActivity()).showToast(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });
    }

    /**
     * Picks finishRefresh or finishLoadMore from isxia, so it follows the last swipe gesture even
     * for a queryList request.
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
