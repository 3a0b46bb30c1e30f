package post.cn.zoomshare.warehouse;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.MailLocalCityHasReceiveAdapter;
import post.cn.zoomshare.bean.MailLocalCityBean;
import post.cn.zoomshare.bean.MailReceiveEvent;
import post.cn.zoomshare.dialog.ScanOutInWeightDialog;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 同城待入库（type "1"）/已入库（type "2"）列表：勾选后批量入库或出库，可改实际重量，也可扫码称重逐件处理
 */
public class MailLocalCityHasReceiveActivity extends MailLocalCityActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // 扫码称重：同城 mailType 为 "1"，待入库页做入库（orderType "1"），已入库页做出库
        initSelect("1", type);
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

    @Override
    protected boolean isSelected(MailLocalCityBean.DataEntity.StoreSendListEntity item) {
        return item.isSelect();
    }

    @Override
    protected void setSelected(MailLocalCityBean.DataEntity.StoreSendListEntity item, boolean select) {
        item.setSelect(select);
    }

    @Override
    protected String selectedId(MailLocalCityBean.DataEntity.StoreSendListEntity item) {
        return item.getSendId();
    }

    @Override
    protected void onConfirmSelected(String ids) {
        localGoTodown(ids);
    }

    /** 批量入库（storeSendStatus "2"）或出库（"3"） */
    public void localGoTodown(String sendIds) {
        Map<String, String> params = BaseApplication.gatService().localGoTodown(SpUtils.getString(getApplication(), "userId", null), sendIds, "1".equals(type) ? "2" : "3");
        postAction(IPAPI.LOCALGOTODOWN, "localGoTodown", params);
    }

    /** 修改实际重量 */
    public void updateSendInfo(String sendId, String weight, String freight) {
        Map<String, String> params = BaseApplication.gatService().updateSendInfo(SpUtils.getString(getApplication(), "userId", null), sendId, weight, freight, "");
        postAction(IPAPI.UPDATESENDINFO, "updateSendInfo", params);
    }

    @Override
    protected void onActionDone() {
        page = 1;
        tv_all.setText("全选");
        getList();
    }

    /** 扫码称重页入库/出库成功后刷新 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MailReceiveEvent event) {
        onActionDone();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
