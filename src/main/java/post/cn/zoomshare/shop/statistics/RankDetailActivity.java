/*
 * Loads and lists income detail records for one spec name within the date range chosen on
 * RankListActivity. initData reads dateType, dateValue and specsName from the extras, attaches an
 * empty adapter, then calls requestGetAllSpecsIncome, which posts those three values to the spec
 * income detail endpoint. On a response with code 0, the nested data.list.list records are
 * appended and the adapter is refreshed. Any other code shows the server message, and network
 * errors show a toast built by VolleyErrorHelper. The loading dialog opened before the post is
 * dismissed in both callbacks.
 */
package post.cn.zoomshare.shop.statistics;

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
import post.cn.zoomshare.adapter.RankingSpecsDetailAdapter;
import post.cn.zoomshare.bean.SpecsIncomeDetailBean;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.zoomsharepost.R;

public class RankDetailActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title;
    private RecyclerView recycleView;

    /**
     * Handed to the adapter while empty. Rows arrive only later, from the server response in
     * onSuccess.
     */
    private List<SpecsIncomeDetailBean.DataBean.ListBeanX.ListBean> mList = new ArrayList<>();
    private RankingSpecsDetailAdapter rankingSpecsDetailAdapter;

    private String dateType; //日期类型
    private String dateValue; //日期值
    private String specsName; //规格名称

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
            // RankListActivity sends dateType as a string built from an int, so it is read here
            // with getString. dateValue defaults to 0 when absent.
            dateType = bundle.getString("dateType", "");
            dateValue = bundle.getString("dateValue", "0");
            specsName = bundle.getString("specsName", "");
        }

        rankingSpecsDetailAdapter = new RankingSpecsDetailAdapter(this, mList, R.layout.item_ranking_detail_list_send);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before the request, so the list is already on screen and the
        // callback only has to append and notify.
        recycleView.setAdapter(rankingSpecsDetailAdapter);

        requestGetAllSpecsIncome();
    }

    /**
     * 规格收益明细
     */
    private void requestGetAllSpecsIncome() {
        // Shown before the post and dismissed first in both onSuccess and onError, so the dialog
        // closes however the request ends.
        showLoadingDialog("正在加载....");

        Map<String, String> params = new HashMap<>();
        params.put("dateType", "" + dateType);
        params.put("dateValue", dateValue);
        params.put("specsName", specsName);

        // The anonymous VolleyInterface overrides onSuccess and onError to handle the reply on
        // this screen.
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSPECSINCOMEDETAIL, "getspecsincomedetail", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (null != result) {
                    try {
                        // A parse failure, or a null data or inner list object, throws inside this
                        // try. The exception is caught below, which leaves the list empty and
                        // shows a load failure message.
                        SpecsIncomeDetailBean bean = BaseApplication.mGson.fromJson(result,SpecsIncomeDetailBean.class);
                        // Code 0 means success. Any other code shows the server's message text and
                        // leaves the list untouched.
                        if (bean.getCode() == 0) {
                            SpecsIncomeDetailBean.DataBean data = bean.getData();
                            SpecsIncomeDetailBean.DataBean.ListBeanX listBeanX = data.getList();

                            List<SpecsIncomeDetailBean.DataBean.ListBeanX.ListBean> list = listBeanX.getList();
                            // A null inner list leaves the screen unchanged. Rows are appended,
                            // not replaced, and the request runs once per onCreate, so the list
                            // starts empty each time.
                            if(list != null) {
                                mList.addAll(list);
                                rankingSpecsDetailAdapter.notifyDataSetChanged();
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
