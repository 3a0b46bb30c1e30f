/*
 * Fetches the income ranking by spec for one date range from the server and shows it with order
 * and income totals. initData reads dateType and dateValue from the extras, attaches an empty
 * RankingSpecsAdapter, sets the row click handler and calls requestGetAllSpecsIncome. The response
 * fills the header totals, gives the adapter the total income as a number and appends the spec
 * rows. Tapping a row opens RankDetailActivity with the same date values and that row's spec name,
 * and that screen fetches the detail in turn.
 */
package post.cn.zoomshare.shop.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.RankingSpecsAdapter;
import post.cn.zoomshare.bean.SpecsIncomeBean;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.zoomsharepost.R;

public class RankListActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private RecyclerView recycleView;
    private TextView tv_total_price;
    private TextView tv_total_order;

    private Context mContext;
    /**
     * Filled only by the server response. The click listener reads it by index, so positions line
     * up with the adapter rows.
     */
    private List<SpecsIncomeBean.DataBean.SpecsListBean> mList = new ArrayList<>();
    private RankingSpecsAdapter rankingSpecsAdapter;

    private String dateType; //日期类型
    private String dateValue; //日期值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_ranking_list);
        setStatusBarColor(this, getResources().getColor(R.color.white));

        mContext = this;
        initUI();
        initData();
    }

    public void initUI() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        recycleView = findViewById(R.id.recycleView);
        tv_total_price = findViewById(R.id.tv_total_price);
        tv_total_order = findViewById(R.id.tv_total_order);
    }

    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // dateType arrives as an int extra, defaulting to 0. It is kept as a string so it can
            // go straight into the request params and the detail intent.
            dateType = "" + bundle.getInt("dateType", 0);
            dateValue = bundle.getString("dateValue", "0");
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("排行榜");

        rankingSpecsAdapter = new RankingSpecsAdapter(this, mList, R.layout.item_ranking_list_specs);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(rankingSpecsAdapter);

        rankingSpecsAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SpecsIncomeBean.DataBean.SpecsListBean bean = mList.get(position);

                Intent intent = new Intent(RankListActivity.this, RankDetailActivity.class);
                // All three values are passed as strings, and RankDetailActivity reads each with
                // getString before posting them to its own endpoint.
                intent.putExtra("dateType", dateType);
                intent.putExtra("dateValue", dateValue);
                intent.putExtra("specsName", bean.getSpecsName());
                startActivity(intent);
            }
        });

        // Called last, after the adapter and click listener are set, so the callback fills a list
        // that is already on screen.
        requestGetAllSpecsIncome();
    }

    /**
     * 快递分类收益统计（行业规格）
     */
    private void requestGetAllSpecsIncome() {
        // Dismissed as the first step of both onSuccess and onError.
        showLoadingDialog("正在加载....");

        Map<String, String> params = new HashMap<>();
        params.put("dateType", "" + dateType);
        params.put("dateValue", dateValue);

        VolleyRequest.requestPost(getApplication(), IPAPI.GETALLSPECSINCOME, "getallspecsincome", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (null != result) {
                    try {
                        SpecsIncomeBean bean = BaseApplication.mGson.fromJson(result,SpecsIncomeBean.class);
                        if (bean.getCode() == 0) {
                            SpecsIncomeBean.DataBean data = bean.getData();
                            // The totals come back as strings and are shown as received. For
                            // example, 12 and 128.50 give 共12单 and 128.50元.
                            String totalCount = data.getTotalCount();
                            String totalIncome = data.getTotalIncome();

                            tv_total_order.setText("共" + totalCount + "单");
                            tv_total_price.setText(totalIncome + "元");

                            // The empty check keeps parseDouble from running on an empty or null
                            // total. In that case setSendSumIncome is not called at all.
                            if(!TextUtils.isEmpty(totalIncome)) {
                                rankingSpecsAdapter.setSendSumIncome(Double.parseDouble(totalIncome));
                            }

                            List<SpecsIncomeBean.DataBean.SpecsListBean> specsList = data.getSpecsList();
                            if(specsList != null) {
                                // Rows are appended after the totals are set, then a single
                                // notifyDataSetChanged redraws the whole list.
                                mList.addAll(specsList);
                                rankingSpecsAdapter.notifyDataSetChanged();
                            }
                        } else {
                            showToast(bean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("加载失败");
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
