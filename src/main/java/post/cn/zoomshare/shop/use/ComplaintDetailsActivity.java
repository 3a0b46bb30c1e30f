/*
 * Shows one complaint's details, fetched by the id passed in the launching intent. onCreate reads
 * the id, initUI binds the views, and initDate wires the back, copy and "投诉记录" buttons before
 * calling EntryDetails. EntryDetails posts the id and fills in the company, order number, type,
 * reason, handling result and a list of result entries from the response. The returned order
 * number is also kept in numbers, so the record screen can be opened with both the id and the
 * number.
 */
package post.cn.zoomshare.shop.use;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import post.cn.zoomshare.adapter.ComplaintDetailAdapter;
import post.cn.zoomshare.bean.ComplaintDetailBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 投诉详情
 */

public class ComplaintDetailsActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title,pattern;
    /**
     * id comes from the intent, while numbers stays null until the detail response fills it.
     */
    private String id,numbers;
    private ComplaintDetailAdapter detailAdapter;
    private RecyclerView recycleView;
    private TextView tv_copy,tv_company,tv_order_no,tv_type,tv_remark,tv_result,tv_money;
    private LinearLayout ll_result;
    /**
     * The adapter's data list, refilled in place on each successful load.
     */
    private List<ComplaintDetailBean.DataBean.ComplainResultListBean> mList = new ArrayList<>();

    private Get2Api server;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        // The intent must carry extras holding "id", because getExtras() is read without a null
        // check.
        id = getIntent().getExtras().getString("id");
        setContentView(R.layout.activity_complaint_details);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        initUI();
        initDate();
    }

    public void initUI(){
        pattern = findViewById(R.id.pattern);
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        tv_copy = findViewById(R.id.tv_copy);
        tv_company= (TextView) findViewById(R.id.tv_company);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        ll_result = (LinearLayout) findViewById(R.id.ll_result);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_money = (TextView) findViewById(R.id.tv_money);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);

    }
    public void initDate(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("详情");
        pattern.setText("投诉记录");
        pattern.setTextColor(Color.parseColor("#1677FF"));
        pattern.setVisibility(View.VISIBLE);
        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the complaint id and the order number; if this is tapped before the
                // detail response arrives, numbers is still null.
                Intent intent = new Intent(context,ComplaintRecordActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("numbers",numbers);
                startActivity(intent);
            }
        });

        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the order number view shows, which is empty until the detail has
                // loaded. The toast appears only when AppUtils.copy reports success.
                String s = tv_order_no.getText().toString();
                if (s!=null){
                    if(AppUtils.copy(ComplaintDetailsActivity.this, s)){
                        showToast("复制成功");
                    }
                }
            }
        });
        detailAdapter = new ComplaintDetailAdapter(this, mList, R.layout.item_complaint_detail);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(detailAdapter);
        EntryDetails();

    }

    //查询详情
    public void EntryDetails() {
        // The dialog is dismissed at the end of onSuccess or in onError.
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<>();
        map.put("id",id);

        VolleyRequest.requestPost(this.getApplication(), IPAPI.GETPOSTQUESTIONDETAIL, "getpostquestiondetail",
                map, new VolleyInterface(this.getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {

                        // A null result or a non-zero code leaves the views untouched and shows no
                        // message; only the dialog is closed.
                        if (result != null) {
                            try {
                                ComplaintDetailBean bean = BaseApplication.mGson.fromJson(result, ComplaintDetailBean.class);
                                if (bean.getCode() == 0) {
                                    ComplaintDetailBean.DataBean data = bean.getData();
                                    ComplaintDetailBean.DataBean.ComplainDetailBean complainDetail = data.getComplainDetail();
                                    List<ComplaintDetailBean.DataBean.ComplainResultListBean> complainResultList = data.getComplainResultList();
                                    tv_company.setText(complainDetail.getPname());
                                    numbers = complainDetail.getNumbers();
                                    tv_order_no.setText(complainDetail.getNumbers());
                                    tv_type.setText(complainDetail.getComplainType());
                                    tv_remark.setText(complainDetail.getComplainReason());
                                    // The list is replaced only when the response contains one; a
                                    // null list keeps the previous entries.
                                    if (complainResultList!=null){
                                        mList.clear();
                                        mList.addAll(complainResultList);
                                        detailAdapter.notifyDataSetChanged();
                                    }
                                    // A handling state of 0 hides the result block. Any other
                                    // value shows the result and the claim amount with 元 appended,
                                    // so 50 becomes "50元".
                                    if (complainDetail.getHandleState()!=0){
                                        ll_result.setVisibility(View.VISIBLE);
                                        tv_result.setText(complainDetail.getHandleResult());
                                        tv_money.setText(complainDetail.getClaimAmount()+"元");
                                    }else {
                                        ll_result.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Placed after the try/catch, so the dialog closes even when parsing
                        // throws.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        // The error text comes from VolleyErrorHelper and is shown as a short
                        // toast.
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
