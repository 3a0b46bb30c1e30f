/*
 * Shows the current user's stored parcels as a paged list, 20 per request, with pull-to-refresh,
 * load-more and a filtered query started from outside through queryList; tapping a row opens
 * InventoryListDetailsActivity with that row's identifiers. Every path ends in Entrylist, which
 * sends the page number in nuber along with the filter fields. It then replaces the list for page
 * 1 or appends to it for later pages. isxia records whether the current request came from a
 * refresh or query (true) or a load-more (false). That flag decides which indicator is closed and
 * whether a failed page is stepped back.
 */
package post.cn.zoomshare.shop.use;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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
import post.cn.zoomshare.adapter.InventoryListAdapter;
import post.cn.zoomshare.bean.InventoryInfoBean;
import post.cn.zoomshare.dialog.BottomQueryInventoryListDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class InventoryListFragment extends Fragment {

    private Get2Api server;
    private Context mContext;
    private ListView shop_list;
    private InventoryListAdapter inventorylistadapter;
    private List<InventoryInfoBean.DataBean.ListBean> EntryData;
    /**
     * One-based page number sent with each request; refresh and queryList reset it to 1, and
     * load-more raises it.
     */
    private int nuber = 1;
    private SmartRefreshLayout mSwipeLayout;
    private boolean isxia = true;
    private BottomQueryInventoryListDialog inventoryPackageDialog;

    private LinearLayout layout_empty;
    /**
     * Status code sent with each request and passed to the adapter and to the detail screen;
     * nothing in this class changes it.
     */
    private String code = "1";
    /**
     * Filter values are sent with every request, including load-more pages, so paging stays within
     * the current query until queryList replaces them.
     */
    private String startTime = "";
    private String endTime = "";
    private String value = "";
    private String expressName = "";
    private String numbers = "";
    private String linker = "";
    private String telephone = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI runs first because initDate sets the adapter on shop_list and starts the first
        // load.
        View view = inflater.inflate(R.layout.fragment_inventory_list, container, false);
        initUI(view);
        initDate();
        return view;
    }

    public void initUI(View v) {
        shop_list = (ListView) v.findViewById(R.id.shop_list);
        layout_empty = (LinearLayout) v.findViewById(R.id.layout_empty);
        mSwipeLayout = (SmartRefreshLayout) v.findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout mSwipeLayout) {
                isxia = true;
                nuber = 1;
                // The empty view is hidden for the refresh; the response shows it again if page 1
                // comes back empty.
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout mSwipeLayout) {
                // The page advances before the request. It is stepped back if that page comes back
                // empty or the request fails.
                isxia = false;
                nuber++;
                Entrylist(false);
            }
        });
    }

    public void initDate() {
        startTime = "";
        endTime = "";

        EntryData = new ArrayList<>();
        // EntryData is shared with the adapter, so later clear and addAll calls followed by
        // notifyDataSetChanged change what the list shows.
        inventorylistadapter = new InventoryListAdapter(getActivity(), EntryData, code);
        shop_list.setAdapter(inventorylistadapter);
        shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

                Bundle bundle = new Bundle();//创建Bundle对象
                // putString needs a String, so the id is turned into one with +""; the detail
                // screen reads it back with getString.
                bundle.putString("id", EntryData.get(i).getId()+"");
                bundle.putString("pname", EntryData.get(i).getPname());
                bundle.putString("numbers", EntryData.get(i).getNumbers());
                bundle.putString("code", code);
                bundle.putString("takecode", EntryData.get(i).getTakecode());

                UiStartUtil.getInstance().startToActivity(getActivity(), InventoryListDetailsActivity.class, bundle);
            }
        });

        Entrylist(false);
    }

    /**
     * Stores the new filters and restarts from page 1 with a loading dialog, so the response
     * replaces the current rows instead of adding to them.
     */
    public void queryList(String startTime, String endTime, String expressName, String numbers, String linker, String telephone) {
        this.expressName = expressName;
        this.numbers = numbers;
        this.linker = linker;
        this.telephone = telephone;
        this.startTime = startTime;
        this.endTime = endTime;
        isxia = true;
        nuber = 1;
        Entrylist(true);
    }


    public void Entrylist(boolean isShowDialog) {
        if (isShowDialog) {
            ((BaseFragmentActivity) getActivity()).showLoadingDialog("正在加载....");
        }
        server = BaseApplication.gatService();
        // userId is read from shared preferences with a null default; the page size is fixed at
        // 20.
        Map<String, String> paramsMap = server.inquireallstorage(SpUtils.getString(getActivity(), "userId", null), nuber + "", 20 + "", code, startTime, endTime, value);

        // The four extra filters are added to the map built by inquireallstorage before the
        // request is sent.
        paramsMap.put("expressName", expressName);
        paramsMap.put("numbers", numbers);
        paramsMap.put("linker", linker);
        paramsMap.put("telephone", telephone);
        VolleyRequest.requestPost(getActivity(), IPAPI.INQUIREALLSTORAGE, "inquireallstorage", paramsMap, new VolleyInterface(getActivity(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                ((BaseFragmentActivity) getActivity()).dismissLoadingDialog();
                // Closes whichever indicator isxia selects, refresh or load-more, before the list
                // is touched.
                clearRefreshUi();
                // Page 1 clears the rows before parsing, so a refresh or new query replaces the
                // list, and the rows stay cleared even if the response cannot be parsed.
                if (nuber == 1) {
                    EntryData.clear();
                    inventorylistadapter.notifyDataSetChanged();
                }

                if (result != null) {
                    try {
                        InventoryInfoBean distributionBean = BaseApplication.mGson.fromJson(result, InventoryInfoBean.class);
                        if (distributionBean.getCode() == 0) {
                            List<InventoryInfoBean.DataBean.ListBean> reData = distributionBean.getData().getList();
                            if (reData.size() > 0) {
                                EntryData.addAll(reData);
                                inventorylistadapter.setCode(code);
                                inventorylistadapter.notifyDataSetChanged();

                                if (EntryData.size() > 0) {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);

                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }

                                // The no-more-data flag compares this page's size with 10, not
                                // with the page size of 20: a page of 15 rows still allows another
                                // load-more, and a page of 9 stops it.
                                if (reData != null && reData.size() >= 10) {
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            } else {
                                // If an empty page arrives and no rows are shown at all, the empty
                                // view appears. If earlier rows exist, nuber steps back instead:
                                // with pages 1–2 loaded and page 3 empty, nuber goes from 3 to 2.
                                if (EntryData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    inventorylistadapter.notifyDataSetChanged();
                                } else {
                                    nuber--;
                                }
                                inventorylistadapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                ((BaseFragmentActivity) getActivity()).dismissLoadingDialog();
                clearRefreshUi();
                Toast.makeText(getActivity(), VolleyErrorHelper.getMessage(error, getActivity()), Toast.LENGTH_SHORT).show();
                // Only a failed load-more past page 1 undoes the increment made in onLoadMore; a
                // failed refresh leaves nuber at 1.
                if (!isxia && nuber > 1) {
                    nuber--;
                }
            }
        });
    }

    /**
     * finishRefresh closes the header opened by a pull-to-refresh and finishLoadMore closes the
     * footer opened by load-more; isxia picks which one.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }


}
