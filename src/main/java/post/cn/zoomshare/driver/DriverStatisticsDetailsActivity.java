/*
 * Lists a driver's order records for one statistics category over the date range handed in by
 * DriverStatisticsActivity. onCreate reads queryType, startTime and endTime from the intent extras
 * and binds views; initDate then attaches an adapter over DetailData, sets the title from
 * queryType and issues a single fetch. GetDateDetail posts the user id, range and type, appends
 * the returned records to DetailData and switches between the list and an empty layout.
 */
package post.cn.zoomshare.driver;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.DriverStatisticsDetailAdapter;
import post.cn.zoomshare.bean.DriverStatisticsDetailBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class DriverStatisticsDetailsActivity extends BaseActivity {
	/**
	 * Owned by this activity and shared with the adapter; records are appended here, and the
	 * adapter only shows them after notifyDataSetChanged.
	 */
	private List<DriverStatisticsDetailBean.DataBean.ResultListBean> DetailData;
	private DriverStatisticsDetailAdapter driverstatisticsdetailadapter;
	private ListView statistics_list;
	private LinearLayout layout_empty;
	private LinearLayout img_back;
	private TextView title;
	private Get2Api server;
	/**
	 * Fixed for the screen's life; "1", "2" and "3" pick the title, and the same value is sent to
	 * the server.
	 */
	private String queryType;
	private String startTime;
	private String endTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_statistics_details);
		setStatusBarColor(this, getResources().getColor(R.color.white));
		// The starting intent is expected to carry extras with all three keys; an empty start or
		// end from the statistics screen is passed on unchanged.
		queryType = getIntent().getExtras().getString("queryType");
		startTime = getIntent().getExtras().getString("startTime");
		endTime = getIntent().getExtras().getString("endTime");
		initUI();
		initDate();
	}

	public void initUI() {
		img_back = (LinearLayout) findViewById(R.id.img_back);
		title = (TextView) findViewById(R.id.title);
		statistics_list = (ListView) findViewById(R.id.statistics_list);
		layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
	}

	public void initDate() {
		DetailData = new ArrayList<>();
		// The adapter is built over the still-empty list, so later appends to DetailData reach it
		// without rebinding.
		driverstatisticsdetailadapter = new DriverStatisticsDetailAdapter(getApplication(), DetailData);
		statistics_list.setAdapter(driverstatisticsdetailadapter);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DriverStatisticsDetailsActivity.this.finish();
			}
		});
		// Any other queryType leaves the title unchanged.
		if (queryType.equals("1")) {//派件
			title.setText("派件明细");
		} else if (queryType.equals("2")) {//取件
			title.setText("取件明细");
		} else if (queryType.equals("3")) {//总计
			title.setText("总计明细");
		}
		GetDateDetail();
	}

	public void GetDateDetail() {
		showLoadingDialog("正在加载....");
		server = BaseApplication.gatService();
		// Same user id lookup as the summary screen, with queryType added to the range.
		Map<String, String> map = server.querychauffeurorderlist(SpUtils.getString(getApplication(), "userId", null),
				startTime, endTime, queryType);
		VolleyRequest.requestPost(getApplication(), IPAPI.QUERYCHAUFFEURORDERLIST, "querychauffeurorderlist", map,
				new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
					@Override
					public void onSuccess(String result) {
						if (result != null) {
							try {
								DriverStatisticsDetailBean mDetailData = BaseApplication.mGson.fromJson(result,
										DriverStatisticsDetailBean.class);
								int code = mDetailData.getCode();
								if (code == 0) {
									List<DriverStatisticsDetailBean.DataBean.ResultListBean> resultList = mDetailData.getData().getResultList();
									// A null list shows the empty layout; an empty but non-null
									// list is appended and shows the list view with no rows.
									if (resultList != null) {
										DetailData.addAll(resultList);
										driverstatisticsdetailadapter.notifyDataSetChanged();
										layout_empty.setVisibility(View.GONE);
										statistics_list.setVisibility(View.VISIBLE);
									} else {
										layout_empty.setVisibility(View.VISIBLE);
										statistics_list.setVisibility(View.GONE);
									}
								} else {
									String msg = mDetailData.getMessage();
									Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								// A parse failure falls back to the empty layout.
								layout_empty.setVisibility(View.VISIBLE);
								statistics_list.setVisibility(View.GONE);
							}
						}
						// Also reached when the result is null, in which case the views are left
						// untouched.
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

}
