/*
 * Shows the express company ranking rows passed in as a JSON array, with the order count and total
 * income sent as separate extras. initData parses the extras, fills the header, gives the adapter
 * the total income as a number and wires the row clicks. Tapping a row serializes that company's
 * send-data list to JSON and opens RankDetail_SendActivity, which parses it back. No network
 * request is made here.
 */
package post.cn.zoomshare.shop.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.RankingCompanyAdapter;
import post.cn.zoomshare.bean.StatisticsSendDataBean;
import post.cn.zoomshare.zoomsharepost.R;

public class RankList_SendActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title;
    private RecyclerView recycleView;
    private TextView tv_total_price;
    private TextView tv_total_order;

    private Context mContext;
    /**
     * The click listener reads this list by position, so its order must match the adapter rows.
     */
    private List<StatisticsSendDataBean.DataBean.ExpressDataBean> expressDataList = new ArrayList<>();
    private RankingCompanyAdapter rankingCompanyAdapter;

    private String sendCount; //订单总数
    private String sendSumIncome; //总收益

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
            String jsonData = bundle.getString("jsonData");
            if(!TextUtils.isEmpty(jsonData)) {
                // The TypeToken keeps the generic element type, so Gson builds ExpressDataBean
                // objects rather than maps.
                List<StatisticsSendDataBean.DataBean.ExpressDataBean> data = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<StatisticsSendDataBean.DataBean.ExpressDataBean>>(){}.getType());

                if(data != null) {
                    expressDataList.addAll(data);
                }
            }

            sendCount = bundle.getString("sendCount", "");
            // Falls back to 0 when the key is absent, so the header reads 0元 and the parse below
            // gets a number.
            sendSumIncome = bundle.getString("sendSumIncome", "0");
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setText("排行榜");

        tv_total_order.setText("共" + sendCount + "单");
        // Count and income are shown exactly as passed. For example, 7 and 256.8 give 共7单 and
        // 256.8元.
        tv_total_price.setText(sendSumIncome + "元");

        rankingCompanyAdapter = new RankingCompanyAdapter(this, expressDataList, R.layout.item_ranking_list);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        // sendSumIncome must be numeric text. For example, 256.8 reaches the adapter as the double
        // 256.8.
        rankingCompanyAdapter.setSendSumIncome(Double.parseDouble(sendSumIncome));
        recycleView.setAdapter(rankingCompanyAdapter);

        rankingCompanyAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                StatisticsSendDataBean.DataBean.ExpressDataBean bean = expressDataList.get(position);
                // Only this company's sendData list is forwarded. A null list is serialized as the
                // text null, which the detail screen parses back to null and so leaves its list
                // empty.
                List<StatisticsSendDataBean.DataBean.ExpressDataBean.SendDataBeanX> sendData = bean.getSendData();

                Intent intent = new Intent(RankList_SendActivity.this, RankDetail_SendActivity.class);
                intent.putExtra("jsonData", BaseApplication.mGson.toJson(sendData));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
