/*
 * Shows a paged list of outbound parcels, fetched by POST from the INQUIRENOTSTORAGE endpoint ten
 * rows at a time and shown through an adapter that shares the EntryData list. Pull-to-refresh, the
 * query dialog and an EventBus event all reset to page 1 and replace the list, while load-more
 * raises the page number and appends. The fields nuber (page) and isxia (refresh versus load-more)
 * are shared state that every load path reads and updates, so a failed load-more can step the page
 * back. Tapping a row opens a detail screen with that row's id, pname, numbers and takecode plus
 * the code field.
 */
package post.cn.zoomshare.shop.use;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.OutboundListAdapter;
import post.cn.zoomshare.bean.AbnomalReturnEvent;
import post.cn.zoomshare.bean.OutBoundListBean;
import post.cn.zoomshare.dialog.BottomQueryOutboundListDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class OutboundListActivity extends BaseActivity {

	private LinearLayout img_back;
	private LinearLayout layout_empty;
	/**
	 * Owned by this activity and handed to the adapter as its backing list, so every change here
	 * must be followed by notifyDataSetChanged for the ListView to show it.
	 */
	private List<OutBoundListBean.DataBean.ListBean> EntryData;
	private OutboundListAdapter outboundlistadapter;
	private SmartRefreshLayout mSwipeLayout;
	private ListView shop_list;
	private Context mContext;
	private Get2Api server;
	private TextView title;
	/**
	 * One-based page number sent with each request; reset to 1 on refresh, filter or event, raised
	 * before a load-more, and lowered again when a load-more fails or returns no rows.
	 */
	private int nuber = 1;
	/**
	 * True for a refresh or reload and false for a load-more; it decides which animation
	 * clearRefreshUi ends and whether a failure steps nuber back.
	 */
	private boolean isxia = true;
	private LinearLayout ll_query;
	/**
	 * Kept so that a second tap on the query button while the dialog is showing returns early
	 * instead of stacking a new dialog.
	 */
	private BottomQueryOutboundListDialog bottomQueryRetentionOrderDialog;
	private ImageView iv_image;
	/**
	 * Never reassigned in this class; it is only forwarded to the detail screen.
	 */
	private String code = "1";
	private String startTime = "";
	private String endTime = "";
	/**
	 * Passed as the last argument of inquirenotstorage and never reassigned in this class.
	 */
	private String value = "";//临时固定项
	private String expressName = "";//快递公司名称
	private String numbers = "";//取件码
	private String linker = "";//收件人姓名
	private String telephone = "";//收件人手机号
	private String takeCode = "";//货架库位号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		setContentView(R.layout.activity_outbound_list);
		setStatusBarColor(this,getResources().getColor(R.color.white));
		mContext = this;
		initUI();
		initDate();
		// Needed for abnomalReturnEvent to be delivered; matched by the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	@SuppressLint("WrongViewCast")
	public void initUI() {
		img_back = (LinearLayout) findViewById(R.id.img_back);
		ll_query = (LinearLayout)findViewById(R.id.ll_query);
		title = (TextView) findViewById(R.id.title);
		iv_image = (ImageView) findViewById(R.id.iv_image);

		shop_list = (ListView) findViewById(R.id.shop_list);
		layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
		mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
		mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
		mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				// Resets to page 1 in refresh mode; no loading dialog is shown because the refresh
				// header already shows progress.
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
				// The page is raised before the request, so the failure paths subtract it again to
				// keep a retry on the same page.
				nuber++;
				Entrylist(false);
			}
		});
		// Default range is from the start of the current month to today, so the first load is
		// never unbounded.
		startTime = DateUtil.getThisMonthStart("yyyy-MM-dd");//设置默认查询的订单开始时间为当前月的月初
		endTime = DateUtil.getCurrentDate();//设置默认查询的订单结束时间为当前时间

	}

	public void initDate() {
		EntryData = new ArrayList<>();
		outboundlistadapter = new OutboundListAdapter(getApplication(), EntryData);
		shop_list.setAdapter(outboundlistadapter);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText("出库信息");
		shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap at a position equal to the list size is past the last entry, so there is
				// no bean to read and it is ignored.
				if (position==EntryData.size()){
					return;
				}

				Bundle bundle = new Bundle();
				bundle.putString("id", EntryData.get(position).getId());
				bundle.putString("pname", EntryData.get(position).getPname());
				bundle.putString("numbers", EntryData.get(position).getNumbers());
				bundle.putString("code", code);
				bundle.putString("takecode", EntryData.get(position).getTakecode());
				UiStartUtil.getInstance().startToActivity(getApplication(), OutboundListDetailsActivity.class, bundle);
			}
		});

		ll_query.setOnClickListener(new View.OnClickListener() {//设置查找条件

			@Override
			public void onClick(View v) {

				if (bottomQueryRetentionOrderDialog != null) {
					if (bottomQueryRetentionOrderDialog.isShowing()) {
						return;
					}
				}
				bottomQueryRetentionOrderDialog = new BottomQueryOutboundListDialog(mContext, new BottomQueryOutboundListDialog.OnDialogClickListener() {
					@Override
					public void sure(String startDate, String endDate,String takeCode,String numbers,String expressName,String linker,String telephone) {
						// The search icon turns red only when at least one of the seven filter
						// values is filled in; with all of them empty it goes back to the plain
						// icon.
						if(TextUtils.isEmpty(startDate)&&TextUtils.isEmpty(endDate)&&TextUtils.isEmpty(numbers)&&TextUtils.isEmpty(takeCode)&&TextUtils.isEmpty(expressName)&&TextUtils.isEmpty(linker)&&TextUtils.isEmpty(telephone)){
							updateSearchBtn(false);
						}else {
							updateSearchBtn(true);
						}

						// An empty start or end date falls back to the same defaults as initUI, so
						// clearing the start date in the dialog still queries from the start of
						// the month.
						startTime = startDate;
						endTime = endDate;
						if (TextUtils.isEmpty(startDate)) {
							startTime = DateUtil.getThisMonthStart("yyyy-MM-dd");//设置默认查询的订单开始时间为当前月的月初
						}
						if (TextUtils.isEmpty(endTime)) {
							endTime = DateUtil.getCurrentDate();//设置默认查询的订单结束时间为当前时间
						}
						OutboundListActivity.this.takeCode = takeCode;
						OutboundListActivity.this.numbers = numbers;
						OutboundListActivity.this.expressName = expressName;
						OutboundListActivity.this.linker = linker;
						OutboundListActivity.this.telephone = telephone;

						// The old rows are cleared and shown as cleared before the request, so
						// results from the earlier filter are gone even if the new request fails.
						EntryData.clear();
						nuber = 1;
						outboundlistadapter.notifyDataSetChanged();
						isxia = true;
						Entrylist(true);
					}


				});
				// Prefills the dialog with the filters currently in use so the user edits them
				// rather than starting over.
				bottomQueryRetentionOrderDialog.setData(startTime, endTime,takeCode,expressName,numbers,linker,telephone);
				bottomQueryRetentionOrderDialog.show();
			}
		});
		Entrylist(true);
	}

	/**
	 * Builds the request from the stored userId, the page number, a page size of "10", the date
	 * range and value, then adds the five filter fields; the response either replaces the list
	 * (page 1) or appends to it.
	 */
	public void Entrylist(boolean showLoading) {
		if (showLoading) {
			showLoadingDialog("正在加载....");
		}
		server = BaseApplication.gatService();
		Map<String, String> params = server.inquirenotstorage(SpUtils.getString(getApplication(), "userId", null),
				nuber + "", "10", startTime, endTime, value);
		params.put("expressName",expressName);
		params.put("numbers",numbers);
		params.put("linker",linker);
		params.put("telephone",telephone);
		params.put("takeCode",takeCode);
		VolleyRequest.requestPost(getApplication(), IPAPI.INQUIRENOTSTORAGE, "inquirenotstorage", params,
				new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

					@Override
					public void onSuccess(String result) {
						// The animation and dialog are closed first, so they end whether or not
						// the reply can be parsed.
						clearRefreshUi();
						dismissLoadingDialog();
						// On page 1 the old rows are cleared before the new ones are added, so a
						// refresh replaces the list instead of duplicating it.
						if (nuber == 1) {
							EntryData.clear();
							outboundlistadapter.notifyDataSetChanged();
						}
						if (result != null) {
							try {
								OutBoundListBean outBoundListBean = BaseApplication.mGson.fromJson(result, OutBoundListBean.class);
								// A non-zero code or a reply that can't be read leaves the list
								// unchanged, says so, and steps a load-more's page number back.
								if (0 == outBoundListBean.getCode()) {
									List<OutBoundListBean.DataBean.ListBean> list = outBoundListBean.getData().getList();
									if (list != null && list.size() > 0) {
										EntryData.addAll(list);
										outboundlistadapter.notifyDataSetChanged();
										if (EntryData.size() > 0) {
											mSwipeLayout.setVisibility(View.VISIBLE);
											layout_empty.setVisibility(View.GONE);
										} else {
											mSwipeLayout.setVisibility(View.GONE);
											layout_empty.setVisibility(View.VISIBLE);
										}
										// A full page of 10 means more rows may exist; for example
										// 7 rows calls setNoMoreData(true), which stops further
										// load-more until the next refresh.
										if (list != null && list.size() >= 10) {
											mSwipeLayout.setNoMoreData(false);
										} else {
											mSwipeLayout.setNoMoreData(true);
										}
									} else {
										// An empty page with no rows loaded shows the empty view;
										// an empty page after earlier rows steps the page back, so
										// the next load-more asks for the same page again.
										if (EntryData.size() == 0) {
											mSwipeLayout.setVisibility(View.GONE);
											layout_empty.setVisibility(View.VISIBLE);
											outboundlistadapter.notifyDataSetChanged();
										} else {
											nuber--;
										}
									}
								} else {
									onLoadFailed();
								}
							} catch (Exception e) {
								e.printStackTrace();
								onLoadFailed();
							}
						}
					}

					@Override
					public void onError(VolleyError error) {
						clearRefreshUi();
						dismissLoadingDialog();
						// Only a load-more has raised the page number, so only then is it lowered
						// after a network error.
						if (!isxia) {
							nuber--;
						}
						Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
					}
				});

	}
	/**
	 * Uses the dates passed in and sends none of the five filter fields; on a non-zero code or a
	 * parse error it shows nothing and leaves nuber as it is, and on a network error it never
	 * steps the page back.
	 */
	public void Entrylist(boolean showLoading,String startTime,String endTime) {
		if (showLoading) {
			showLoadingDialog("正在加载....");
		}
		server = BaseApplication.gatService();
		Map<String, String> params = server.inquirenotstorage(SpUtils.getString(getApplication(), "userId", null),
				nuber + "", "10", startTime, endTime, value);
		VolleyRequest.requestPost(getApplication(), IPAPI.INQUIRENOTSTORAGE, "inquirenotstorage", params,
				new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

					@Override
					public void onSuccess(String result) {
						clearRefreshUi();
						dismissLoadingDialog();
						if (nuber == 1) {
							EntryData.clear();
							outboundlistadapter.notifyDataSetChanged();
						}
						if (result != null) {
							try {
								OutBoundListBean outBoundListBean = BaseApplication.mGson.fromJson(result, OutBoundListBean.class);
								if (0 == outBoundListBean.getCode()) {
									List<OutBoundListBean.DataBean.ListBean> list = outBoundListBean.getData().getList();
									if (list != null && list.size() > 0) {
										EntryData.addAll(list);
										outboundlistadapter.notifyDataSetChanged();
										if (EntryData.size() > 0) {
											mSwipeLayout.setVisibility(View.VISIBLE);
											layout_empty.setVisibility(View.GONE);
										} else {
											mSwipeLayout.setVisibility(View.GONE);
											layout_empty.setVisibility(View.VISIBLE);
										}
										if (list != null && list.size() >= 10) {
											mSwipeLayout.setNoMoreData(false);
										} else {
											mSwipeLayout.setNoMoreData(true);
										}
									} else {
										if (EntryData.size() == 0) {
											mSwipeLayout.setVisibility(View.GONE);
											layout_empty.setVisibility(View.VISIBLE);
											outboundlistadapter.notifyDataSetChanged();
										} else {
											nuber--;
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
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
	 * Shared failure path for a non-zero reply code or a parse error in the filtered load; it
	 * undoes a load-more's page increment and shows a short toast.
	 */
	private void onLoadFailed() {
		if (!isxia) {
			nuber--;
		}
		Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Ends only the animation that matches the current mode, using isxia, which the triggering
	 * listener set before the request.
	 */
	private void clearRefreshUi() {

		if (isxia) {
			mSwipeLayout.finishRefresh(true);
		} else {
			mSwipeLayout.finishLoadMore(true);
		}
	}

	/**
	 * The red icon signals that a filter is active.
	 */
	public void updateSearchBtn(boolean isUseSearch){
		if(isUseSearch){
			iv_image.setImageResource(R.drawable.icon_search_title_red);
		}else {
			iv_image.setImageResource(R.drawable.icon_search_title);
		}

	}
	/**
	 * Reloads from page 1 with the current filters, so the list is replaced rather than
	 * appended.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void abnomalReturnEvent(AbnomalReturnEvent event) {
		isxia = true;
		nuber = 1;
		Entrylist(false);
	}
	@Override
	protected void onDestroy() {
		// Unregistering is required because EventBus holds a reference to each registered
		// subscriber until it is removed.
		super.onDestroy();
		if (EntryData != null) {
			EntryData.clear();
		}
		EventBus.getDefault().unregister(this);
	}
}
