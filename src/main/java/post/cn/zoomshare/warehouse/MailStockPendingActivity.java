/*
 * Lists mail sends that are waiting to be stocked (type "1") or are already stocked (type "2"),
 * and lets the user tick rows and stock them in or out as one batch. Paging comes from
 * PageListActivity: requestList asks storesendlist for a page of 10 rows with the user id and
 * type. parseList turns each StoreSendListEntity into a string map with the tick flag "xz"
 * cleared. The select hooks read and write that flag and use sendId as the submitted id. The batch
 * goes to godownandtodown, and a MailReceiveEvent from the scan-and-weigh screen reloads the list
 * from page 1.
 */
package post.cn.zoomshare.warehouse;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.MailStockPendingAdapter;
import post.cn.zoomshare.bean.MailReceiveEvent;
import post.cn.zoomshare.bean.MailSendBean;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 寄件待入库（type "1"）/已入库（type "2"）列表：勾选后批量入库或出库，也可扫码称重逐件处理
 */
public class MailStockPendingActivity extends PageListActivity<HashMap<String, Object>> {
    /**
     * Read from the intent extras in onCreate. A value of "1" means the pending page and decides
     * every "1"-versus-other branch below: title, action, scan mode and godown status.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starting intent must carry extras: getExtras() returns null without them, and this
        // line then throws.
        type = getIntent().getExtras().getString("type");
        // Registered before the first load so a refresh event can arrive at any time; onDestroy
        // balances it with unregister.
        EventBus.getDefault().register(this);
        initList(R.layout.activity_mail_list_select, "1".equals(type) ? "待入库" : "已入库", new MailStockPendingAdapter(this, list));
        // 扫码称重：寄件 mailType 为 "0"，待入库页做入库（orderType "1"），已入库页做出库
        initSelect("0", type);
        showLoadingDialog("正在加载....");
        getList();
    }

    @Override
    protected void requestList(VolleyInterface callback) {
        // The last three query fields are sent empty. page is the 1-based counter kept by
        // PageListActivity, and "10" matches its full-page threshold.
        Map<String, String> params = BaseApplication.gatService().storesendlist(SpUtils.getString(getApplication(), "userId", null), type, page + "", "10", "", "", "");
        VolleyRequest.requestPost(getApplication(), IPAPI.STORESENDLIST, "storesendlist", params, callback);
    }

    @Override
    protected List<HashMap<String, Object>> parseList(String result) {
        // A first page replaces the list with unticked rows, so the select-all label is reset to
        // match.
        if (page == 1) {
            tv_all.setText("全选");
        }
        List<MailSendBean.DataEntity.StoreSendListEntity> data = BaseApplication.mGson.fromJson(result, MailSendBean.class).getData().getStoreSendList();
        if (data == null) {
            // Returning null tells getList that nothing was added and that no more pages remain.
            return null;
        }
        List<HashMap<String, Object>> items = new ArrayList<>();
        for (MailSendBean.DataEntity.StoreSendListEntity e : data) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("createTime", text(e.getCreateTime()));
            item.put("expressName", text(e.getExpressName()));
            item.put("waybillNo", text(e.getWaybillNo()));
            item.put("senderName", text(e.getSenderName()));
            item.put("senderPhone", text(e.getSenderPhone()));
            item.put("senderAddress", text(e.getSenderAddress()));
            item.put("sendId", text(e.getSendId()));
            // Every row starts unticked; "1" in xz marks a row as ticked.
            item.put("xz", "0");
            items.add(item);
        }
        return items;
    }

    @Override
    protected boolean isSelected(HashMap<String, Object> item) {
        return "1".equals(item.get("xz"));
    }

    @Override
    protected void setSelected(HashMap<String, Object> item, boolean select) {
        item.put("xz", select ? "1" : "0");
    }

    @Override
    protected String selectedId(HashMap<String, Object> item) {
        // sendId was stored through text(), so a missing id arrives here as "" rather than null.
        return item.get("sendId").toString();
    }

    @Override
    protected void onConfirmSelected(String ids) {
        godownAndTodown(ids);
    }

    /** 批量入库（godownStatus "2"）或出库（"3"） */
    public void godownAndTodown(String sendIds) {
        // The pending page ("1") sends status "2" and the stocked page sends "3". sendIds comes
        // straight from onConfirmSelected.
        Map<String, String> params = BaseApplication.gatService().godownandtodown(SpUtils.getString(getApplication(), "userId", null), "1".equals(type) ? "2" : "3", sendIds);
        postAction(IPAPI.GODOWNANDTODOWN, "godownandtodown", params);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    /** 扫码称重页入库/出库成功后刷新 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MailReceiveEvent event) {
        // Resets to page 1 so the reload clears and refills the list instead of appending to it.
        page = 1;
        getList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
