/*
 * Paged list of sent mail for one warehouse status. onCreate builds the list with titleText, opens
 * detailClass with the clicked row's sendId, and loads page 1. requestList posts godownStatus to
 * STORESENDLIST, and parseList takes storeSendList from the Gson-parsed reply. Subclasses change
 * the page by overriding the three hooks.
 */
package post.cn.zoomshare.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.MailHaveOutboundAdapter;
import post.cn.zoomshare.bean.MailSendBean;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 寄件已出库列表（godownStatus "3"），点击查看详情
 */
public class MailHaveOutboundActivity extends PageListActivity<MailSendBean.DataEntity.StoreSendListEntity> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleText is called here, through the override, so subclass titles take effect.
        initList(R.layout.activity_mail_list, titleText(), new MailHaveOutboundAdapter(this, list));
        ((ListView) findViewById(R.id.shop_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MailHaveOutboundActivity.this, detailClass());
                // Only sendId is passed on, and the detail screen looks the item up from it.
                intent.putExtra("sendId", list.get(position).getSendId());
                startActivity(intent);
            }
        });
        showLoadingDialog("正在加载....");
        getList();
    }

    /**
     * Override hook, also used by subclasses such as the cancelled list.
     */
    protected String titleText() {
        return "已出库";
    }

    protected String godownStatus() {
        return "3";
    }

    protected Class<?> detailClass() {
        return MailStockPendingDetailActivity.class;
    }

    @Override
    protected void requestList(VolleyInterface callback) {
        // The status from godownStatus goes in as the filter, with a page size of "10" and three
        // empty fields.
        Map<String, String> params = BaseApplication.gatService().storesendlist(SpUtils.getString(getApplication(), "userId", null), godownStatus(), page + "", "10", "", "", "");
        VolleyRequest.requestPost(getApplication(), IPAPI.STORESENDLIST, "storesendlist", params, callback);
    }

    @Override
    protected List<MailSendBean.DataEntity.StoreSendListEntity> parseList(String result) {
        return BaseApplication.mGson.fromJson(result, MailSendBean.class).getData().getStoreSendList();
    }
}
