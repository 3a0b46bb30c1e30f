package post.cn.zoomshare.warehouse;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.MailStockPendingAdapter;
import post.cn.zoomshare.bean.MailReceiveEvent;
import post.cn.zoomshare.bean.MailSendBean;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 寄件待入库（type "1"）/已入库（type "2"）列表：勾选后批量入库或出库，也可扫码称重逐件处理
 */
public class MailStockPendingActivity extends BaseActivity {
    private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
    private MailStockPendingAdapter adapter;
    private SmartRefreshLayout mSwipeLayout;
    private LinearLayout layout_empty;
    private TextView tv_all;
    private String type;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_mail_list_select);
        setStatusBarColor(this, Color.parseColor("#ffffff"));
        type = getIntent().getExtras().getString("type");
        EventBus.getDefault().register(this);
        boolean pending = "1".equals(type);
        ((TextView) findViewById(R.id.title)).setText(pending ? "待入库" : "已入库");
        TextView tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_sure.setText(pending ? "确认入库" : "确认出库");
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        tv_all = (TextView) findViewById(R.id.tv_all);
        ListView shop_list = (ListView) findViewById(R.id.shop_list);
        adapter = new MailStockPendingAdapter(this, list);
        shop_list.setAdapter(adapter);
        shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> item = list.get(position);
                item.put("xz", "0".equals(item.get("xz")) ? "1" : "0");
                adapter.notifyDataSetChanged();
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
        // 扫码称重：寄件 mailType 为 "0"，待入库页做入库（orderType "1"），已入库页做出库
        findViewById(R.id.tv_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("mailType", "0");
                bundle.putString("orderType", "1".equals(type) ? "1" : "2");
                UiStartUtil.getInstance().startToActivity(getApplication(), ScanCodeWeightActivity.class, bundle);
            }
        });
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean all = !"取消全选".equals(tv_all.getText().toString());
                for (HashMap<String, Object> item : list) {
                    item.put("xz", all ? "1" : "0");
                }
                tv_all.setText(all ? "取消全选" : "全选");
                adapter.notifyDataSetChanged();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<String> ids = new ArrayList<>();
                for (HashMap<String, Object> item : list) {
                    if ("1".equals(item.get("xz"))) {
                        ids.add(item.get("sendId").toString());
                    }
                }
                if (ids.isEmpty()) {
                    showToast("请选择邮件");
                    return;
                }
                new TowCommomDialog(context, R.style.dialog, ("1".equals(type) ? "确认入库" : "确认出库") + ids.size() + "件吗？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        dialog.dismiss();
                        if (confirm) {
                            godownAndTodown(TextUtils.join(",", ids));
                        }
                    }
                }).setTitle("提示").show();
            }
        });
        showLoadingDialog("正在加载....");
        getList();
    }

    public void getList() {
        Map<String, String> params = BaseApplication.gatService().storesendlist(SpUtils.getString(getApplication(), "userId", null), type, page + "", "10", "", "", "");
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
                            tv_all.setText("全选");
                        }
                        List<MailSendBean.DataEntity.StoreSendListEntity> data = bean.getData().getStoreSendList();
                        if (data != null) {
                            for (MailSendBean.DataEntity.StoreSendListEntity e : data) {
                                HashMap<String, Object> item = new HashMap<>();
                                item.put("createTime", text(e.getCreateTime()));
                                item.put("expressName", text(e.getExpressName()));
                                item.put("waybillNo", text(e.getWaybillNo()));
                                item.put("senderName", text(e.getSenderName()));
                                item.put("senderPhone", text(e.getSenderPhone()));
                                item.put("senderAddress", text(e.getSenderAddress()));
                                item.put("sendId", text(e.getSendId()));
                                item.put("xz", "0");
                                list.add(item);
                            }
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

    /** 批量入库（godownStatus "2"）或出库（"3"） */
    public void godownAndTodown(String sendIds) {
        showLoadingDialog("正在加载....");
        Map<String, String> params = BaseApplication.gatService().godownandtodown(SpUtils.getString(getApplication(), "userId", null), "1".equals(type) ? "2" : "3", sendIds);
        VolleyRequest.requestPost(getApplication(), IPAPI.GODOWNANDTODOWN, "godownandtodown", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    showToast(object.getString("message"));
                    if ("0".equals(object.getString("code"))) {
                        page = 1;
                        getList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    /** 扫码称重页入库/出库成功后刷新 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MailReceiveEvent event) {
        page = 1;
        getList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
