package post.cn.zoomshare.warehouse;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import post.cn.zoomshare.adapter.MailHaveOutboundAdapter;
import post.cn.zoomshare.bean.MailSendBean;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 寄件已出库列表（godownStatus "3"），点击查看详情
 */
public class MailHaveOutboundActivity extends BaseActivity {
    private List<MailSendBean.DataEntity.StoreSendListEntity> list = new ArrayList<>();
    private MailHaveOutboundAdapter adapter;
    private SmartRefreshLayout mSwipeLayout;
    private LinearLayout layout_empty;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_mail_list);
        setStatusBarColor(this, Color.parseColor("#ffffff"));
        ((TextView) findViewById(R.id.title)).setText(titleText());
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        ListView shop_list = (ListView) findViewById(R.id.shop_list);
        adapter = new MailHaveOutboundAdapter(this, list);
        shop_list.setAdapter(adapter);
        shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MailHaveOutboundActivity.this, detailClass());
                intent.putExtra("sendId", list.get(position).getSendId());
                startActivity(intent);
            }
        });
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

    protected String titleText() {
        return "已出库";
    }

    protected String godownStatus() {
        return "3";
    }

    protected Class<?> detailClass() {
        return MailStockPendingDetailActivity.class;
    }

    public void getList() {
        Map<String, String> params = BaseApplication.gatService().storesendlist(SpUtils.getString(getApplication(), "userId", null), godownStatus(), page + "", "10", "", "", "");
        VolleyRequest.requestPost(getApplication(), IPAPI.STORESENDLIST, "storesendlist", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                mSwipeLayout.finishRefresh();
                mSwipeLayout.finishLoadMore();
                try {
                    MailSendBean bean = BaseApplication.mGson.fromJson(result, MailSendBean.class);
                    if (bean.getCode() == 0) {
                        if (page == 1) {
                            list.clear();
                        }
                        List<MailSendBean.DataEntity.StoreSendListEntity> data = bean.getData().getStoreSendList();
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
