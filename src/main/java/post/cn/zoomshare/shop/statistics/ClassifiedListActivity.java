/*
 * Shows a list of category statistics rows passed in by the launching screen as a JSON extra,
 * together with the order count and income total sent with it. onCreate sets the layout, then
 * initUI binds the views and initData parses the extras, fills the header and list, and wires the
 * row clicks. Tapping a row serializes that row's send-data list back to JSON and opens
 * ClassifiedListDetailActivity, which parses it again for display. No network request is made, and
 * everything shown comes from the intent.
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
import post.cn.zoomshare.adapter.ClassifiedListAdapter;
import post.cn.zoomshare.bean.StatisticsSendDataBean;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 分类分析，明细列表
 * */
public class ClassifiedListActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title;
    private RecyclerView recycleView;
    private TextView tv_total_price;
    private TextView tv_total_order;

    private Context mContext;
    /**
     * Starts empty and is filled once from the jsonData extra. The row click listener reads it by
     * position, so its order must match the adapter rows.
     */
    private List<StatisticsSendDataBean.DataBean.TypeDataBean> expressDataList = new ArrayList<>();
    private ClassifiedListAdapter classifiedListAdapter;

    private String sendCount; //订单总数
    private String sendSumIncome; //总收益

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_ranking_list);
        setStatusBarColor(this, getResources().getColor(R.color.white));

        mContext = this;
        // initUI must run before initData, because initData sets text and listeners on the views
        // that initUI binds.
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
                // The TypeToken carries the generic list type, so Gson builds TypeDataBean
                // elements instead of untyped maps.
                List<StatisticsSendDataBean.DataBean.TypeDataBean> data = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<StatisticsSendDataBean.DataBean.TypeDataBean>>(){}.getType());

                if(data != null) {
                    expressDataList.addAll(data);
                }
            }

            // These defaults apply only when the bundle exists but the key is missing. A missing
            // income falls back to 0, so the header reads 0元.
            sendCount = bundle.getString("sendCount", "");
            sendSumIncome = bundle.getString("sendSumIncome", "0");
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setText("分类分析");

        tv_total_order.setText("共" + sendCount + "单");
        tv_total_price.setText(sendSumIncome + "元");

        classifiedListAdapter = new ClassifiedListAdapter(this, expressDataList, R.layout.item_ranking_list);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        // parseDouble needs sendSumIncome to be numeric text. For example, 35.5 reaches the
        // adapter as the double 35.5.
        classifiedListAdapter.setSendSumIncome(Double.parseDouble(sendSumIncome));
        recycleView.setAdapter(classifiedListAdapter);

        classifiedListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                StatisticsSendDataBean.DataBean.TypeDataBean bean = expressDataList.get(position);
                List<StatisticsSendDataBean.DataBean.TypeDataBean.SendDataBean> sendData = bean.getSendData();

                Intent intent = new Intent(ClassifiedListActivity.this, ClassifiedListDetailActivity.class);
                // Only the tapped row's sendData list goes to the detail screen, as a JSON string
                // under the same jsonData key that screen reads.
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
