/*
 * Shows a driver's order counts and sums for a chosen date range, split into total, send and
 * pickup groups, and opens a detail list for any group. onCreate sets the layout, binds views in
 * initUI, then initDate seeds both range ends with today's date and fetches the figures. StartDate
 * and EndDate are shared state: each date dialog updates one of them and refetches through
 * GetDate, and each detail row passes both to DriverStatisticsDetailsActivity along with a query
 * type. initUI must run before initDate, since initDate writes to the bound views.
 */
package post.cn.zoomshare.driver;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.DriverStatisticsBean;
import post.cn.zoomshare.dialog.TheBottomDateFilterDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.views.GradientColorTextView;
import post.cn.zoomshare.zoomsharepost.R;

public class DriverStatisticsActivity extends BaseActivity {
	private Context mContext;
	/**
	 * zjsl and zjyzsl show the total count and sum, pjsl and pjyzsl the send count and sum, and
	 * qjsl and qjyzsl the pickup count and sum, as filled in by GetDate.
	 */
	private GradientColorTextView zjsl;
	private GradientColorTextView zjyzsl;
	private GradientColorTextView pjsl;
	private GradientColorTextView pjyzsl;
	private GradientColorTextView qjsl;
	private GradientColorTextView qjyzsl;
	/**
	 * ks_time and js_time are tapped to open the start and end date dialogs; xzks_time and
	 * xzjs_time display the chosen dates.
	 */
	private LinearLayout ks_time;
	private LinearLayout js_time;
	private LinearLayout ll_qjmx;
	private LinearLayout ll_pjmx;
	private LinearLayout ll_zjmx;
	private TextView xzks_time;
	private TextView xzjs_time;

	/**
	 * Fetched again from BaseApplication on every request and only used to build the request
	 * parameter map.
	 */
	private Get2Api server;
	private Calendar calendar;
	/**
	 * Gap between the two range ends for the latest dialog pick; it is used only by the range
	 * check.
	 */
	private int day;
	/**
	 * An empty string means the user closed that end's dialog without confirming, and it is sent
	 * to the server as is.
	 */
	private String StartDate = "";
	private String EndDate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_driver_statistics);
		initDriverview(DriverStatisticsActivity.class);
		setStatusBarColor(this, Color.parseColor("#FF387DE9"));
		// Views must be bound first because initDate writes to xzks_time and xzjs_time and sets
		// their listeners.
		initUI();
		initDate();
	}

	public void initUI() {
		zjsl = (GradientColorTextView) findViewById(R.id.zjsl);
		zjyzsl = (GradientColorTextView) findViewById(R.id.zjyzsl);
		pjsl = (GradientColorTextView) findViewById(R.id.pjsl);
		pjyzsl = (GradientColorTextView) findViewById(R.id.pjyzsl);
		qjsl = (GradientColorTextView) findViewById(R.id.qjsl);
		qjyzsl = (GradientColorTextView) findViewById(R.id.qjyzsl);
		
		ks_time = (LinearLayout) findViewById(R.id.ks_time);
		js_time = (LinearLayout) findViewById(R.id.js_time);
		ll_qjmx = (LinearLayout) findViewById(R.id.ll_qjmx);
		ll_pjmx = (LinearLayout) findViewById(R.id.ll_pjmx);
		ll_zjmx = (LinearLayout) findViewById(R.id.ll_zjmx);
		xzks_time = (TextView) findViewById(R.id.xzks_time);
		xzjs_time = (TextView) findViewById(R.id.xzjs_time);
	}

	public void initDate() {
		calendar = Calendar.getInstance();
		// Both ends start at today, so the first fetch covers a single day.
		StartDate = DateUtil.getStringForYYYY_MM_DD(calendar.getTime());
		EndDate = DateUtil.getStringForYYYY_MM_DD(calendar.getTime());
		xzks_time.setText(StartDate);
		xzjs_time.setText(EndDate);
		GetDate();
		ks_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new TheBottomDateFilterDialog(mContext, R.style.dialog,
						new TheBottomDateFilterDialog.OnCloseListener() {
							@Override
							public void onClick(Dialog dialog, boolean confirm, String time) {
								if (confirm) {
									try {
										// Gap from the picked start to the current end; gap + 1
										// must not exceed 92, so a gap of 91 passes (91 + 1 = 92)
										// while 92 is rejected (93 > 92).
										day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD(time),
												DateUtil.getDateForYYYY_MM_DD(EndDate));
										if (day >= 0) {
											if (day + 1 > 92) {
												Toast.makeText(mContext, "开始时间结束时间不能超过3个月", Toast.LENGTH_SHORT).show();
												return;
											}
										} else {
											Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
											return;
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}
									StartDate = time;
									xzks_time.setText(StartDate);
									GetDate();
								} else {
									StartDate = "";
									xzks_time.setText(StartDate);
									GetDate();
								}
							}
						}).show();
			}
		});
		js_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new TheBottomDateFilterDialog(mContext, R.style.dialog,
						new TheBottomDateFilterDialog.OnCloseListener() {
							@Override
							public void onClick(Dialog dialog, boolean confirm, String time) {
								if (confirm) {
									try {
										// Same check as the start picker, measured from the
										// current start to the picked end.
										day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD(StartDate),
												DateUtil.getDateForYYYY_MM_DD(time));
										if (day >= 0) {
											if (day + 1 > 92) {
												Toast.makeText(mContext, "开始时间结束时间不能超过3个月", Toast.LENGTH_SHORT).show();
												return;
											}
										} else {
											Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
											return;
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}
									EndDate = time;
									xzjs_time.setText(EndDate);
									GetDate();
								} else {
									// Closing without confirming clears the end date and refetches
									// with an empty end.
									EndDate = "";
									xzjs_time.setText(EndDate);
									GetDate();
								}
							}
						}).show();
			}
		});
		ll_zjmx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				// Type 3 requests the total list; the details screen sets its title from this
				// value, with 1 for send and 2 for pickup as used below.
				b.putString("queryType", "3");
				b.putString("startTime", StartDate);
				b.putString("endTime", EndDate);
				UiStartUtil.getInstance().startToActivity(getApplication(), DriverStatisticsDetailsActivity.class, b);
			}
		});
		ll_pjmx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("queryType", "1");
				b.putString("startTime", StartDate);
				b.putString("endTime", EndDate);
				UiStartUtil.getInstance().startToActivity(getApplication(), DriverStatisticsDetailsActivity.class, b);
			}
		});
		ll_qjmx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("queryType", "2");
				b.putString("startTime", StartDate);
				b.putString("endTime", EndDate);
				UiStartUtil.getInstance().startToActivity(getApplication(), DriverStatisticsDetailsActivity.class, b);
			}
		});
	}

	public void GetDate() {
		// The loading dialog is dismissed in both callbacks, including when the result is null or
		// parsing throws.
		showLoadingDialog("正在加载....");
		server = BaseApplication.gatService();
		// The user id comes from shared preferences under "userId", defaulting to null when
		// absent, and is sent with the current range ends.
		Map<String, String> map = server.querychauffeurordercount(SpUtils.getString(getApplication(), "userId", null),
				StartDate, EndDate);
		VolleyRequest.requestPost(getApplication(), IPAPI.QUERYCHAUFFEURORDERCOUNT, "querychauffeurordercount", map,
				new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
					@Override
					public void onSuccess(String result) {
						if (result != null) {
							try {
								DriverStatisticsBean bean = BaseApplication.mGson.fromJson(result,
										DriverStatisticsBean.class);
								int code = bean.getCode();
								// Code 0 means success: each of the three data groups supplies a
								// count and a sum for its pair of views.
								if (code == 0) {
									DriverStatisticsBean.DataBean.TotalBean total = bean.getData().getTotal();
									zjsl.setText(total.getCount());
									zjyzsl.setText(total.getSum());
									DriverStatisticsBean.DataBean.SendCountBean sendCount = bean.getData().getSendCount();
									pjsl.setText(sendCount.getCount());
									pjyzsl.setText(sendCount.getSum());
									DriverStatisticsBean.DataBean.PickupCountBean pickupCount = bean.getData().getPickupCount();
									qjsl.setText(pickupCount.getCount());
									qjyzsl.setText(pickupCount.getSum());
								} else {
									String msg = bean.getMessage();
									Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						dismissLoadingDialog();
					}

					@Override
					public void onError(VolleyError error) {
						// Network failures hide the loading dialog and toast a message built by
						// VolleyErrorHelper.
						dismissLoadingDialog();
						Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),
								Toast.LENGTH_SHORT).show();
					}

				});
	}
}
