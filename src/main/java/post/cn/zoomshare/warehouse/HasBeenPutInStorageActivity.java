/*
 * Paged list of stored parcels searched by waybill number. It plugs into PageListActivity:
 * requestList posts the current page and search text to INITPERSONALS, and parseList pulls the
 * ptaways array out of the Gson-parsed reply. The first page loads when the page opens, again on
 * each search, and again when a detail screen returns result 1.
 */
package post.cn.zoomshare.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.HasBeenPutlnStorageAdapter;
import post.cn.zoomshare.bean.HasPutInListBean;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 已入库包裹列表，可按运单号查询，点击查看物流详情
 */
public class HasBeenPutInStorageActivity extends PageListActivity<HasPutInListBean.DataBean.PtawaysBean> {
    private EditText et_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is handed the inherited list field.
        initList(R.layout.activity_search_list, "已入库", new HasBeenPutlnStorageAdapter(this, list));
        et_search = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInputWindow();
                // A new search starts from page 1. The text itself is read in requestList, so an
                // empty field is allowed and returns the unfiltered list.
                page = 1;
                showLoadingDialog("正在加载....");
                getList();
            }
        });
        showLoadingDialog("正在加载....");
        getList();
    }

    @Override
    protected void requestList(VolleyInterface callback) {
        // Page size is "10". The search text is read from the field on every request, including
        // later pages.
        Map<String, String> params = BaseApplication.gatService().initpersonals(SpUtils.getString(getApplication(), "userId", null), "", "", "", page + "", "10", et_search.getText().toString().trim());
        VolleyRequest.requestPost(getApplication(), IPAPI.INITPERSONALS, "initpersonals", params, callback);
    }

    @Override
    protected List<HasPutInListBean.DataBean.PtawaysBean> parseList(String result) {
        return BaseApplication.mGson.fromJson(result, HasPutInListBean.class).getData().getPtaways();
    }

    /** 详情页返回（resultCode 1）后刷新列表 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 1 reloads, from page 1 and without a loading
        // dialog.
        if (requestCode == 1 && resultCode == 1) {
            page = 1;
            getList();
        }
    }
}
