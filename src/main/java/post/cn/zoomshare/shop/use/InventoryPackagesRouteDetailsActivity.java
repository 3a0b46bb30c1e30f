/*
 * Shows the delivery route of one waybill. The id, courier name, waybill number and logo URL
 * arrive in the intent extras, and the number and courier name are shown at once. EntryDetails
 * posts the id, courier and number to the details endpoint. On a code 0 reply the take time is
 * written, and the route entries replace the contents of the logistics list, which is then bound
 * to the RecyclerView through routingAdapter3. A copy icon puts the displayed waybill number on
 * the clipboard.
 */
package post.cn.zoomshare.shop.use;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.DeliveryRoutingAdapter;
import post.cn.zoomshare.adapter.LogisticsRoutingAdapter3;
import post.cn.zoomshare.bean.InventoryDetailBean;
import post.cn.zoomshare.bean.LogisticsInfoBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class InventoryPackagesRouteDetailsActivity extends BaseActivity {

	private TextView title;
	private LinearLayout img_back;
	private List<InventoryDetailBean.DataBean.ListBean> EntryData;
	private TextView ydh;
	private TextView kdgs;
	private RecyclerView shop_list;
	private LinearLayout layout_empty;
	private DeliveryRoutingAdapter deliveryroutingadapter;
	private List<LogisticsInfoBean> logistics;
	private String id;
	private String pname;
	private String numbers;
	private Get2Api server;
	private TextView tv_time;
	private LogisticsRoutingAdapter3 routingAdapter3;
	private ImageView kdgs_url;
	private String pictureUrl;
	private ImageView iv_waybill_copy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		// getExtras() is read without a null check, so this screen must be started with a bundle;
		// missing keys only leave the fields null.
		id = getIntent().getExtras().getString("id");
		pname = getIntent().getExtras().getString("pname");
		numbers = getIntent().getExtras().getString("numbers");
		pictureUrl = getIntent().getExtras().getString("pictureUrl");
		setContentView(R.layout.activity_inventory_packages_route_details);
		setStatusBarColor(InventoryPackagesRouteDetailsActivity.this, getResources().getColor(R.color.blue_main));
		initUI();
		initDate();
	}


	public void initUI() {
		img_back =  findViewById(R.id.img_back);
		title =  findViewById(R.id.title);
		ydh =  findViewById(R.id.ydh);
		kdgs =  findViewById(R.id.kdgs);
		kdgs_url =  findViewById(R.id.kdgs_url);
		tv_time =  findViewById(R.id.tv_time);
		shop_list =  findViewById(R.id.shop_list);
		// The RecyclerView needs a layout manager before it can show rows; the adapter itself is
		// attached only when the route reply arrives.
		shop_list.setLayoutManager(new LinearLayoutManager(this));
		layout_empty =  findViewById(R.id.layout_empty);
	    iv_waybill_copy =  findViewById(R.id.iv_waybill_copy);


	}

	public void initDate() {
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		title.setText("运单详情");
		// The request starts before logistics and routingAdapter3 are created a few lines below.
		// This works because Volley delivers the reply on the main thread after initDate has
		// returned, so both exist by the time onSuccess uses them.
		EntryDetails();
		ydh.setText(numbers);
		kdgs.setText(pname);
		iv_waybill_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String yundanhao = ydh.getText().toString();
				if (yundanhao != null) {
					boolean is_ok = AppUtils.copy(InventoryPackagesRouteDetailsActivity.this, yundanhao);
					// The toast appears only when AppUtils.copy reports success; a failed copy
					// gives no feedback.
					if (is_ok)
						showToast("复制成功");
				}
			}
		});
		// The courier logo comes straight from the URL in the intent and does not wait for the
		// details request.
		GlideUtils.loadImageRound(getApplication(), pictureUrl, R.drawable.ic_launcher, 2, kdgs_url);
		logistics = new ArrayList<LogisticsInfoBean>();
		routingAdapter3 = new LogisticsRoutingAdapter3(this, logistics, R.layout.delivery_routing_item3);
	}


	/**
	 * @fun 查询运单详情
	 */
	public void EntryDetails() {
		// The dialog is closed on every outcome: after the success branch whether or not parsing
		// worked, and in onError.
		showLoadingDialog("");
		EntryData = new ArrayList<InventoryDetailBean.DataBean.ListBean>();
		server = BaseApplication.gatService();
		Map<String, String> paramsp = server.inquirepostdetails(id, pname, numbers);
		VolleyRequest.requestPost(getApplication(),
				IPAPI.INQUIREPOSTDETAILS,
				"inquirepostdetails",
				paramsp,
				new VolleyInterface(getApplication(),
						VolleyInterface.mListener,
						VolleyInterface.mErrorListener) {
					@Override
					public void onSuccess(String result) {
						if (result != null) {
							try {
								InventoryDetailBean mInventoryDetailsBean = BaseApplication.mGson.fromJson(result, InventoryDetailBean.class);
								// A non-zero code leaves the time and route empty with no message,
								// though the dialog is still closed below.
								if (mInventoryDetailsBean.getCode() == 0) {
									final InventoryDetailBean.DataBean data = mInventoryDetailsBean.getData();
									List<LogisticsInfoBean> list = data.getList();
									// From the response, the take time and the route entries are
									// written to the screen.
									tv_time.setText(data.getTakeTime());
									// Clearing before adding makes a repeated call replace the
									// route rather than append to it.
									logistics.clear();
									logistics.addAll(list);
									// The adapter is attached here, after the list is filled, so
									// the RecyclerView reads the full route; no change
									// notification is sent elsewhere.
									shop_list.setAdapter(routingAdapter3);
								}
							} catch (Exception e) {
								// Parsing errors, including a missing data object, are logged and
								// reported with a load-failure toast.
								e.printStackTrace();
								showToast("数据加载失败");
							}
						}
						dismissLoadingDialog();

					}

					@Override
					public void onError(VolleyError error) {
						dismissLoadingDialog();
						Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
					}

				});
	}
}
