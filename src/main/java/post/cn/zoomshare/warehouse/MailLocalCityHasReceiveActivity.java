package post.cn.zoomshare.warehouse;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.MailLocalCityHasReceiveAdapter;
import post.cn.zoomshare.bean.MailLocalCityBean;
import post.cn.zoomshare.bean.MailReceiveEvent;
import post.cn.zoomshare.dialog.ScanOutInWeightDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 同城待入库（type "1"）/已入库（type "2"）列表：勾选后批量入库或出库，可改实际重量，也可扫码称重逐件处理
 */
public class MailLocalCityHasReceiveActivity extends MailLocalCityActivity {
    private TextView tv_all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        boolean pending = "1".equals(type);
        TextView tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_sure.setText(pending ? "确认入库" : "确认出库");
        tv_all = (TextView) findViewById(R.id.tv_all);
        ((ListView) findViewById(R.id.shop_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                list.get(position).setSelect(!list.get(position).isSelect());
                adapter.notifyDataSetChanged();
            }
        });
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean all = !"取消全选".equals(tv_all.getText().toString());
                for (MailLocalCityBean.DataEntity.StoreSendListEntity e : list) {
                    e.setSelect(all);
                }
                tv_all.setText(all ? "取消全选" : "全选");
                adapter.notifyDataSetChanged();
            }
        });
        // 扫码称重：同城 mailType 为 "1"，待入库页做入库（orderType "1"），已入库页做出库
        findViewById(R.id.tv_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("mailType", "1");
                bundle.putString("orderType", "1".equals(type) ? "1" : "2");
                UiStartUtil.getInstance().startToActivity(getApplication(), ScanCodeWeightActivity.class, bundle);
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<String> ids = new ArrayList<>();
                for (MailLocalCityBean.DataEntity.StoreSendListEntity e : list) {
                    if (e.isSelect()) {
                        ids.add(e.getSendId());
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
                            localGoTodown(TextUtils.join(",", ids));
                        }
                    }
                }).setTitle("提示").show();
            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_mail_list_select;
    }

    @Override
    protected BaseAdapter createAdapter() {
        MailLocalCityHasReceiveAdapter receiveAdapter = new MailLocalCityHasReceiveAdapter(this, list);
        receiveAdapter.setOnClickItemListener(new MailLocalCityHasReceiveAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(int id) {
                openDetail(id);
            }

            @Override
            public void onEditItem(int id) {
                final MailLocalCityBean.DataEntity.StoreSendListEntity e = list.get(id);
                final String freight = e.getShowActualFreight() == 1 ? e.getActualFreight() : e.getCargoFreight();
                new ScanOutInWeightDialog(context, e.getShowActualWeight() == 1 ? e.getActualWeight() : e.getCargoWeight(), true, new ScanOutInWeightDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String weight) {
                        dialog.dismiss();
                        if (confirm && !TextUtils.isEmpty(weight)) {
                            updateSendInfo(e.getSendId(), weight, freight);
                        }
                    }
                }).show();
            }
        });
        return receiveAdapter;
    }

    /** 批量入库（storeSendStatus "2"）或出库（"3"） */
    public void localGoTodown(String sendIds) {
        Map<String, String> params = BaseApplication.gatService().localGoTodown(SpUtils.getString(getApplication(), "userId", null), sendIds, "1".equals(type) ? "2" : "3");
        request(IPAPI.LOCALGOTODOWN, "localGoTodown", params);
    }

    /** 修改实际重量 */
    public void updateSendInfo(String sendId, String weight, String freight) {
        Map<String, String> params = BaseApplication.gatService().updateSendInfo(SpUtils.getString(getApplication(), "userId", null), sendId, weight, freight, "");
        request(IPAPI.UPDATESENDINFO, "updateSendInfo", params);
    }

    private void request(String url, String tag, Map<String, String> params) {
        showLoadingDialog("正在加载....");
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    showToast(object.getString("message"));
                    if ("0".equals(object.getString("code"))) {
                        reload();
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

    private void reload() {
        page = 1;
        tv_all.setText("全选");
        getList();
    }

    /** 扫码称重页入库/出库成功后刷新 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MailReceiveEvent event) {
        reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
