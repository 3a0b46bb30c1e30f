/*
 * Displays the send-data entries of one category, received as a JSON array in the jsonData extra
 * from ClassifiedListActivity. initData sets up the back button and title, parses the extra into
 * sendDataList and attaches an adapter over it. There is no network call and no click handling.
 */
package post.cn.zoomshare.shop.statistics;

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
import post.cn.zoomshare.adapter.ClassifiedListDetailAdapter;
import post.cn.zoomshare.bean.StatisticsSendDataBean;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 分类分析，明细
 * */
public class ClassifiedListDetailActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title;
    private RecyclerView recycleView;

    /**
     * Stays empty when there are no extras, when the jsonData string is empty, or when it parses
     * to null.
     */
    private List<StatisticsSendDataBean.DataBean.TypeDataBean.SendDataBean> sendDataList = new ArrayList<>();
    private ClassifiedListDetailAdapter rankingCompanyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_ranking_detail);
        setStatusBarColor(this, getResources().getColor(R.color.white));

        initUI();
        initData();
    }

    public void initUI() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        recycleView = findViewById(R.id.recycleView);
    }

    public void initData() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("明细");

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            String jsonData = bundle.getString("jsonData");
            if(!TextUtils.isEmpty(jsonData)) {
                // When the sending row had a null sendData, Gson wrote the text null, which parses
                // back to a null list. The check below then leaves the list empty.
                List<StatisticsSendDataBean.DataBean.TypeDataBean.SendDataBean> data = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<StatisticsSendDataBean.DataBean.TypeDataBean.SendDataBean>>(){}.getType());

                if(data != null) {
                    sendDataList.addAll(data);
                }
            }
        }

        // The list is filled before the adapter is built, so no notifyDataSetChanged call is
        // needed here.
        rankingCompanyAdapter = new ClassifiedListDetailAdapter(this, sendDataList, R.layout.item_ranking_detail_list_send);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(rankingCompanyAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
