/*
 * Lets the user look up sorting records for a waybill number, shows them in a list whose rows can
 * be checked, and submits the checked record ids for forced warehousing. Query results are written
 * into the list field given to the adapter, and the submit button collects the ids of checked rows
 * and passes them to confirmSelected. onConfirmSelected hands the joined ids to forceSave, which
 * posts them through postAction, and onActionDone repeats the query with the text now in the
 * number field.
 */
package post.cn.zoomshare.warehouse;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.AddWrongWayBilllListAdapter;
import post.cn.zoomshare.bean.WayBillInfoBean;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 查分统计：按单号查询异常件分拣记录，勾选后强制入库
 */
public class AddWrongOrderActivity extends BatchActionActivity {
    /**
     * Rows given to the adapter; it is cleared and refilled in place, and each change is followed
     * by notifyDataSetChanged.
     */
    private List<WayBillInfoBean.DataEntity.PtawayListEntity> list = new ArrayList<>();
    private AddWrongWayBilllListAdapter adapter;
    private EditText et_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_add_wrong_order);
        setStatusBarColor(this, Color.parseColor("#ffffff"));
        et_number = (EditText) findViewById(R.id.et_number);
        RecyclerView recycleView = (RecyclerView) findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddWrongWayBilllListAdapter(this, list);
        recycleView.setAdapter(adapter);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = et_number.getText().toString().trim();
                // Blank or whitespace-only input stops here with a prompt and sends no request.
                if (TextUtils.isEmpty(number)) {
                    showToast("请输入运单号");
                    return;
                }
                hideSoftInputWindow();
                getSortingList(number);
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are taken in list order from rows whose select flag is set; an empty id list
                // is still passed on, together with two message texts.
                List<String> ids = new ArrayList<>();
                for (WayBillInfoBean.DataEntity.PtawayListEntity e : list) {
                    if (e.isSelect()) {
                        ids.add(e.getId());
                    }
                }
                confirmSelected(ids, "请选择运单", "确认强制入库");
            }
        });
    }

    @Override
    protected void onConfirmSelected(String ids) {
        // ids arrives as one string and is sent on unchanged.
        forceSave(ids);
    }

    /** 获取异常件分拣列表 */
    public void getSortingList(String number) {
        showLoadingDialog("正在加载....");
        Map<String, String> params = BaseApplication.gatService().getSortingList(SpUtils.getString(getApplication(), "userId", null), number);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSORTINGLIST, "getSortingList", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    // Cleared only after the body parses as JSON, so a non-JSON reply keeps the
                    // previous rows on screen; a parsed reply with a code other than "0" empties
                    // the list and shows its message.
                    list.clear();
                    if ("0".equals(object.getString("code"))) {
                        // The body is parsed a second time with Gson to get typed rows; a null row
                        // list leaves the list empty.
                        List<WayBillInfoBean.DataEntity.PtawayListEntity> data = BaseApplication.mGson.fromJson(result, WayBillInfoBean.class).getData().getPtawayList();
                        if (data != null) {
                            list.addAll(data);
                        }
                    } else {
                        showToast(object.getString("message"));
                    }
                    adapter.notifyDataSetChanged();
                    findViewById(R.id.layout_empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    findViewById(R.id.layout_empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                // A network or server error leaves the list as it was.
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 强制入库，ptawayIds 以逗号分隔 */
    public void forceSave(String ptawayIds) {
        Map<String, String> params = BaseApplication.gatService().forceSave(SpUtils.getString(getApplication(), "userId", null), ptawayIds);
        // No loading dialog is shown here, unlike the query.
        postAction(IPAPI.FORCESAVE, "forceSave", params);
    }

    @Override
    protected void onActionDone() {
        // Reads the field again, so if it was edited since the last query the refresh lists the
        // new number, and blank text is not blocked here.
        getSortingList(et_number.getText().toString().trim());
    }
}
