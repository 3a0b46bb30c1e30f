package post.cn.zoomshare.warehouse;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.MailLocalCityAdapter;
import post.cn.zoomshare.bean.MailLocalCityBean;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 同城件列表，storeSendStatus 取自 "type"：1 待入库、2 已入库、3 已出库、4 已取消。本页列出 3、4
 */
public class MailLocalCityActivity extends BaseActivity {
    protected List<MailLocalCityBean.DataEntity.StoreSendListEntity> list = new ArrayList<>();
    protected BaseAdapter adapter;
    protected String type;
    private SmartRefreshLayout mSwipeLayout;
    private LinearLayout layout_empty;
    protected int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(layoutId());
        setStatusBarColor(this, Color.parseColor("#ffffff"));
        type = getIntent().getExtras().getString("type");
        String[] titles = {"待入库", "已入库", "已出库", "已取消"};
        ((TextView) findViewById(R.id.title)).setText("同城" + titles[Integer.parseInt(type) - 1]);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        adapter = createAdapter();
        ((ListView) findViewById(R.id.shop_list)).setAdapter(adapter);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                getList();
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                getList();
            }
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showLoadingDialog("正在加载....");
        getList();
    }

    protected int layoutId() {
        return R.layout.activity_mail_list;
    }

    protected BaseAdapter createAdapter() {
        MailLocalCityAdapter cityAdapter = new MailLocalCityAdapter(this, list);
        cityAdapter.setType(type);
        cityAdapter.setOnClickItemListener(new MailLocalCityAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                openDetail(position);
            }
        });
        return cityAdapter;
    }

    protected void openDetail(int position) {
        Intent intent = new Intent(this, MailLocalCityDetalActivity.class);
        intent.putExtra("jsonData", BaseApplication.mGson.toJson(list.get(position)));
        startActivity(intent);
    }

    public void getList() {
        Map<String, String> params = BaseApplication.gatService().selectStoreLocalSendList(SpUtils.getString(getApplication(), "userId", null), type, page + "", "10", "", "", "");
        VolleyRequest.requestPost(getApplication(), IPAPI.SELECTSTORELOCALSENDLIST, "selectStoreLocalSendList", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                mSwipeLayout.finishRefresh();
                mSwipeLayout.finishLoadMore();
                try {
                    MailLocalCityBean bean = BaseApplication.mGson.fromJson(result, MailLocalCityBean.class);
                    if (bean.getCode() == 0) {
                        if (page == 1) {
                            list.clear();
                        }
                        List<MailLocalCityBean.DataEntity.StoreSendListEntity> data = bean.getData().getStoreSendList();
                        if (data != null) {
                            list.addAll(data);
                        }
                        mSwipeLayout.setNoMoreData(data == null || data.size() < 10);
                        adapter.notifyDataSetChanged();
                        layout_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        showToast(bean.getMessage());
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
