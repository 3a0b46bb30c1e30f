/*
 * Paged search across parcels, mail and same-city items by waybill number, phone or pickup code.
 * Nothing loads when the page opens. Each search tap checks the input, resets to page 1 and loads.
 * requestList posts the saved term to SEARCHBOXALL, and parseList takes the list array from the
 * Gson-parsed reply.
 */
package post.cn.zoomshare.warehouse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.HomeSeekAdapter;
import post.cn.zoomshare.bean.HomeSeekBean;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 首页搜索：按运单号、手机号或取件码查询包裹、寄件和同城件
 */
public class HomePageSeekActivity extends PageListActivity<HomeSeekBean.DataEntity.ListEntity> {
    private EditText et_search;
    /**
     * Captured when search is tapped, so later pages use that term even if the field is edited
     * afterwards.
     */
    private String value = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList(R.layout.activity_search_list, "搜索", new HomeSeekAdapter(this, list));
        et_search = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                value = et_search.getText().toString().trim();
                // An empty term shows a hint and sends no request.
                if (TextUtils.isEmpty(value)) {
                    showToast("请输入运单号/手机号/取件码");
                    return;
                }
                hideSoftInputWindow();
                page = 1;
                showLoadingDialog("正在加载....");
                getList();
            }
        });
    }

    @Override
    protected void requestList(VolleyInterface callback) {
        // Page size is "10".
        Map<String, String> params = BaseApplication.gatService().searchboxall(SpUtils.getString(getApplication(), "userId", null), page + "", "10", value);
        VolleyRequest.requestPost(getApplication(), IPAPI.SEARCHBOXALL, "searchboxall", params, callback);
    }

    @Override
    protected List<HomeSeekBean.DataEntity.ListEntity> parseList(String result) {
        return BaseApplication.mGson.fromJson(result, HomeSeekBean.class).getData().getList();
    }
}
