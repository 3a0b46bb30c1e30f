/*
 * Shows the stock entries for status filter "2" in a pull-to-refresh list, 20 per page. Pull-down
 * and pull-up set the page counter and the mode flag, then call Entrylist. Entrylist posts the
 * filters and page number to the inventory query endpoint. Its callback clears the list on page 1,
 * appends the page, toggles the empty view and finishes whichever refresh indicator was active.
 * queryList replaces the filter fields and restarts from page 1 with a loading dialog, and tapping
 * a row opens the detail screen with that entry's data.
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

public class InventoryListFragment2 extends Fragment {

	/**
	 * One-based page number sent to the server. It is reset to 1 for a fresh load, raised for
	 * load-more, and lowered again when a later page comes back empty or the load-more request
	 * fails.
	 */
	private int nuber = 1;
	private LinearLayout layout_empty;
	private ListView shop_list;
	private List<InventoryInfoBean.DataBean.ListBean> EntryData;
	/**
	 * True when the current request is a fresh load (pull-down, first load or a new query) and
	 * false for load-more. clearRefreshUi uses it to finish the matching indicator, and onError
	 * uses it to decide whether to roll back the page.
	 */
	private boolean isxia = true;
	private SmartRefreshLayout mSwipeLayout;
	private Get2Api server;
	/**
	 * Status filter sent with every query, and also handed to the adapter and to the detail
	 * screen.
	 */
	private String code = "2";
	private Context mContext;
	private String startTime = "";
	private String endTime = "";
	private String value = "";
	private String expressName = "";
	private String numbers = "";
	private String linker = "";
	private String telephone = "";
	private BottomQueryInventoryListDialog inventoryPackageDialog;
	private InventoryListAdapter inventorylistadapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_inventory_list,
				container, false);
		initUI(view);
		initDate();
		return view;
	}

	public void initUI(View view) {
		shop_list = view.findViewById(R.id.shop_list);
		layout_empty = view.findViewById(R.id.layout_empty);
		mSwipeLayout = view.findViewById(R.id.swipe_container);
		mSwipeLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
		mSwipeLayout.setRefreshFooter(new ClassicsFooter(getActivity()));

		mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// Resetting to page 1 makes onSuccess clear the old rows before adding new ones;
				// the empty view stays hidden until the reply decides it again.
				isxia = true;
				nuber = 1;
				layout_empty.setVisibility(View.GONE);
				Entrylist(false);
			}
		});

		mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				// The page is advanced before the request. For example, from page 2 a pull-up asks
				// for 3; an empty or failed reply returns nuber to 2, so the next pull-up asks for
				// 3 again.
				isxia = false;
				nuber++;
				Entrylist(false);
			}
		});

	}

	public void initDate() {
		startTime = "";
		endTime = "";
		// The list object is passed to the adapter once and afterwards only changed in place,
		// never replaced.
		EntryData = new ArrayList<InventoryInfoBean.DataBean.ListBean>();
		inventorylistadapter = new InventoryListAdapter(getActivity(), EntryData, code);
		shop_list.setAdapter(inventorylistadapter);
		shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("id", EntryData.get(position).getId() + "");
				bundle.putString("pname", EntryData.get(position).getPname());
				bundle.putString("numbers", EntryData.get(position).getNumbers());
				bundle.putString("code", code);
				bundle.putString("takecode", EntryData.get(position).getTakecode());
				UiStartUtil.getInstance().startToActivity(getActivity(), InventoryListDetailsActivity.class, bundle);
			}
		});
		Entrylist(false);
	}


	/**
	 * Stores the caller's search criteria, which stay in effect for later refreshes and load-more
	 * pages until the next call, then reloads from page 1 with a loading dialog.
	 */
	public void queryList(String starttime, String endtime, String matchingField,
						  String numbers, String trueName, String phone) {
		expressName = matchingField;
		this.numbers = numbers;
		linker = trueName;
		telephone = phone;

		startTime = starttime;
		endTime = endtime;
		isxia = true;
		nuber = 1;

		Entrylist(true);
	}


	/**
	 * 按当前筛选条件分页查询库存列表
	 */
	public void Entrylist(boolean isShowLoadingDialog) {
		// The dialog is only shown for searches. The host activity must be a BaseFragmentActivity
		// because of this cast and the dismiss calls in both callbacks.
		if (isShowLoadingDialog) {
			((BaseFragmentActivity) getActivity()).showLoadingDialog("正在加载....");
		}
		server = BaseApplication.gatService();
		// Page size is sent as 20, and the four keys added below carry the filters last set by
		// queryList.
		Map<String, String> paramsmap = server.inquireallstorage(SpUtils.getString(getActivity(), "userId", null), nuber + "", "20", code,startTime, endTime,value);
		paramsmap.put("expressName", expressName);
		paramsmap.put("numbers", numbers);
		paramsmap.put("linker", linker);
		paramsmap.put("telephone", telephone);
		VolleyRequest.requestPost(getActivity(), IPAPI.INQUIREALLSTORAGE, "inquireallstorage2",
				paramsmap, new VolleyInterface(getActivity(), VolleyInterface.mListener,
						VolleyInterface.mErrorListener) {
					@Override
					public void onSuccess(String result) {
						((BaseFragmentActivity) getActivity()).dismissLoadingDialog();
						clearRefreshUi();
						// Only a page-1 reply replaces the contents; any other page appends to
						// what is already shown.
						if (nuber == 1) {
							EntryData.clear();
							inventorylistadapter.notifyDataSetChanged();
						}
						if (result!=null){
							try {
								InventoryInfoBean  inventoryInfoBean = BaseApplication.mGson.fromJson(result, InventoryInfoBean.class);
								if (inventoryInfoBean.getCode() == 0) {
									List<InventoryInfoBean.DataBean.ListBean> list = inventoryInfoBean.getData().getList();
									if (list.size() > 0) {
										EntryData.addAll(list);
										inventorylistadapter.setCode(code);
										inventorylistadapter.notifyDataSetChanged();
										if (EntryData.size() > 0) {
											mSwipeLayout.setVisibility(View.VISIBLE);
											layout_empty.setVisibility(View.GONE);
										} else {
											mSwipeLayout.setVisibility(View.GONE);
											layout_empty.setVisibility(View.VISIBLE);
										}
										// A page with fewer than 10 rows turns load-more off. For
										// example, a reply of 7 rows sets no-more-data, while a
										// reply of 20 leaves load-more on.
										if (list == null || list.size() < 10) {
											mSwipeLayout.setNoMoreData(true);
										} else {
											mSwipeLayout.setNoMoreData(false);
										}

									} else {
										// An empty reply on page 1 shows the empty layout. On a
										// later page it steps the counter back, so the page just
										// requested is asked for again next time.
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
						// Only a failed load-more rolls the page back. A failed fresh load keeps
						// page 1 and leaves the earlier rows on screen, because rows are cleared
						// only on success.
						if (!isxia && nuber > 1) {
							nuber--;
						}
					}

				});

	}

	/**
	 * Finishes the pull-down or pull-up animation according to isxia. queryList sets isxia to
	 * true, so a search also ends through finishRefresh.
	 */
	private void clearRefreshUi(){
		if (isxia) {
			mSwipeLayout.finishRefresh(true);
		} else {
			mSwipeLayout.finishLoadMore(true);
		}
	}


}
