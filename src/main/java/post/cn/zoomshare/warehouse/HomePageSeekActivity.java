package post.cn.zoomshare.warehouse;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.HomeSeekAdapter;
import post.cn.zoomshare.bean.HomeSeekBean;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 首页搜索：按运单号、手机号或取件码查询包裹、寄件和同城件
 */
public class HomePageSeekActivity extends BaseActivity {
    private List<HomeSeekBean.DataEntity.ListEntity> list = new ArrayList<>();
    private HomeSeekAdapter adapter;
    private SmartRefreshLayout mSwipeLayout;
    private LinearLayout layout_empty;
    private EditText et_search;
    private String value = "";
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_search_list);
        ((TextView) findViewById(R.id.title)).setText("搜索");
        setStatusBarColor(this, Color.parseColor("#ffffff"));
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        et_search = (EditText) findViewById(R.id.et_search);
        adapter = new HomeSeekAdapter(this, list);
        ((ListView) findViewById(R.id.shop_list)).setAdapter(adapter);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                search();
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                search();
            }
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                value = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    showToast("请输入运单号/手机号/取件码");
                    return;
                }
                hideSoftInputWindow();
                page = 1;
                showLoadingDialog("正在加载....");
                search();
            }
        });
    }

    public void search() {
        Map<String, String> params = BaseApplication.gatService().searchboxall(SpUtils.getString(getApplication(), "userId", null), page + "", "10", value);
        VolleyRequest.requestPost(getApplication(), IPAPI.SEARCHBOXALL, "searchboxall", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                mSwipeLayout.finishRefresh();
                mSwipeLayout.finishLoadMore();
                try {
                    JSONObject object = new JSONObject(result);
                    if ("0".equals(object.getString("code"))) {
                        if (page == 1) {
                            list.clear();
                        }
                        List<HomeSeekBean.DataEntity.ListEntity> data = BaseApplication.mGson.fromJson(result, HomeSeekBean.class).getData().getList();
                        if (data != null) {
                            list.addAll(data);
                        }
                        mSwipeLayout.setNoMoreData(data == null || data.size() < 10);
                        adapter.notifyDataSetChanged();
                        layout_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        showToast(object.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                mSwipeLayout.finishRefresh();
                mSwipeLayout.finishLoadMore();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
