/*
 * Paged list of same-city mail, filtered by the status passed in the "type" extra. onCreate reads
 * type before anything else because the title, the adapter and every request depend on it.
 * layoutId, createAdapter and openDetail are hooks that subclasses override for the selectable
 * pending and stored lists.
 */
package post.cn.zoomshare.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.MailLocalCityAdapter;
import post.cn.zoomshare.bean.MailLocalCityBean;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 同城件列表，storeSendStatus 取自 "type"：1 待入库、2 已入库、3 已出库、4 已取消。本页列出 3、4
 */
public class MailLocalCityActivity extends PageListActivity<MailLocalCityBean.DataEntity.StoreSendListEntity> {
    protected String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starting intent must carry extras with a "type" string, or this line throws.
        type = getIntent().getExtras().getString("type");
        // Indexed by type - 1, so type must be "1" to "4". Example: "3" → titles[2] → title
        // "同城已出库". Any other value throws.
        String[] titles = {"待入库", "已入库", "已出库", "已取消"};
        initList(layoutId(), "同城" + titles[Integer.parseInt(type) - 1], createAdapter());
        showLoadingDialog("正在加载....");
        getList();
    }

    protected int layoutId() {
        return R.layout.activity_mail_list;
    }

    /**
     * Reads type, which is already set because onCreate assigns it before initList calls this.
     */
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
        // The whole row is sent as JSON in "jsonData" rather than just an id.
        intent.putExtra("jsonData", BaseApplication.mGson.toJson(list.get(position)));
        startActivity(intent);
    }

    @Override
    protected void requestList(VolleyInterface callback) {
        // type goes in as the status filter, with a page size of "10".
        Map<String, String> params = BaseApplication.gatService().selectStoreLocalSendList(SpUtils.getString(getApplication(), "userId", null), type, page + "", "10", "", "", "");
        VolleyRequest.requestPost(getApplication(), IPAPI.SELECTSTORELOCALSENDLIST, "selectStoreLocalSendList", params, callback);
    }

    @Override
    protected List<MailLocalCityBean.DataEntity.StoreSendListEntity> parseList(String result) {
        return BaseApplication.mGson.fromJson(result, MailLocalCityBean.class).getData().getStoreSendList();
    }
}
