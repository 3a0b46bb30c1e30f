/*
 * Shows a post's put-in and pickup operation records in two lists and, on tapping a record, the
 * related send records in a dialog. postId and dateTime come from the launch extras and default to
 * empty strings. onCreate sets up the views, then initData builds one adapter per list and calls
 * DeliveryRecord. initEvent then wires the item clicks to getOperationCorrelationSend. Both
 * requests send the stored "userId", parse the JSON reply with the application's Gson instance and
 * accept only code 0.
 */
package post.cn.zoomshare.driver;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.DriverPutinInfoAdapter;
import post.cn.zoomshare.bean.DriverPutInfoBean;
import post.cn.zoomshare.bean.DriverRelevanceOrderInfoBean;
import post.cn.zoomshare.dialog.DriverOrderListDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class DriverPutInfoGetActivity extends BaseActivity {

    private Context context;
    private LinearLayout img_back;
    private TextView tv_title;
    private RecyclerView recycleView_receive;
    private RecyclerView recycleView_putin;
    /**
     * Each list is owned here and passed by reference to its adapter. DeliveryRecord fills it in
     * place and then notifies that adapter, and the click handlers index into the same list.
     */
    private List<DriverPutInfoBean.DataBean.OperationBean> putSendOperation;
    private List<DriverPutInfoBean.DataBean.OperationBean> takeSendOperation;
    private DriverPutinInfoAdapter putinInfoAdapter;
    private DriverPutinInfoAdapter receiveInfoAdapter;
    /**
     * Stays "" when the intent has no extras or no such key, and is then sent as an empty filter
     * value.
     */
    private String postId = "";
    private String dateTime = "";
    private Get2Api server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        context = this;
        setContentView(R.layout.activity_driver_put_info);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.title);
        recycleView_receive = (RecyclerView) findViewById(R.id.recycleView_receive);
        recycleView_putin = (RecyclerView) findViewById(R.id.recycleView_putin);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            postId = bundle.getString("postId", "");
            dateTime = bundle.getString("dateTime", "");
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("投放信息");

        //投放列表
        putSendOperation = new ArrayList<>();
        recycleView_putin.setLayoutManager(new LinearLayoutManager(this));
        putinInfoAdapter = new DriverPutinInfoAdapter(this, putSendOperation, R.layout.item_driver_putin_info);
        recycleView_putin.setAdapter(putinInfoAdapter);
        //揽件列表
        takeSendOperation = new ArrayList<>();
        recycleView_receive.setLayoutManager(new LinearLayoutManager(this));
        receiveInfoAdapter = new DriverPutinInfoAdapter(this, takeSendOperation, R.layout.item_driver_putin_info);
        recycleView_receive.setAdapter(receiveInfoAdapter);

        // The first load runs right after both adapters exist, so the success callback can notify
        // them.
        DeliveryRecord(true);
    }

    private void initEvent() {
        putinInfoAdapter.setOnItemInfoClickListener(new DriverPutinInfoAdapter.OnItemInfoClickListener() {
            @Override
            public void itemClick(int position) {
                // The adapter reports a position in putSendOperation, and that record's operation
                // id selects which related send records are fetched.
                getOperationCorrelationSend(putSendOperation.get(position).getOperationId());
            }
        });
        receiveInfoAdapter.setOnItemInfoClickListener(new DriverPutinInfoAdapter.OnItemInfoClickListener() {
            @Override
            public void itemClick(int position) {
                getOperationCorrelationSend(takeSendOperation.get(position).getOperationId());
            }
        });
    }

    /**
     * 投放信息
     */
    public void DeliveryRecord(boolean isLoad) {
        // isLoad controls only whether the loading dialog is shown. dismissLoadingDialog still
        // runs in both callbacks.
        if (isLoad) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        Map<String, String> map = server.pickupPostOperationList(SpUtils.getString(getApplication(), "userId", null), postId, dateTime);
        VolleyRequest.requestPost(context, IPAPI.PICKUPPOSTOPERATIONLIST, "pickuppostoperationlist", map, new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // Dismissed before parsing, so the dialog closes even when the result is null or
                // parsing throws.
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        DriverPutInfoBean putInfoBean = BaseApplication.mGson.fromJson(result, DriverPutInfoBean.class);
                        if (putInfoBean.getCode() == 0) {
                            List<DriverPutInfoBean.DataBean.OperationBean> putSendOperations = putInfoBean.getData().getPutSendOperation();
                            if (putSendOperations != null) {
                                // New entries are appended to what the list already holds and are
                                // not replacing it, so each successful call adds its records to
                                // those already shown.
                                putSendOperation.addAll(putSendOperations);
                            }
                            putinInfoAdapter.notifyDataSetChanged();
                            List<DriverPutInfoBean.DataBean.OperationBean> takeSendOperations = putInfoBean.getData().getTakeSendOperation();
                            if (takeSendOperations != null) {
                                takeSendOperation.addAll(takeSendOperations);
                            }
                            receiveInfoAdapter.notifyDataSetChanged();
                        } else {
                            showToast(putInfoBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("数据加载失败");
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(context, VolleyErrorHelper.getMessage(error, context), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取关联送件记录列表
     */
    public void getOperationCorrelationSend(String operationID) {
        showLoadingDialog("正在加载");
        server = BaseApplication.gatService();
        // The operation id is sent together with the userId and the fixed values "1" and "1000".
        Map<String, String> map = server.getOperationCorrelationSend(SpUtils.getString(getApplication(), "userId", null), operationID, "1", "1000");
        VolleyRequest.requestPost(context, IPAPI.GETOPERATIONCORRELATIONSEND, "getoperationcorrelationsend", map, new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        DriverRelevanceOrderInfoBean infoBean = BaseApplication.mGson.fromJson(result, DriverRelevanceOrderInfoBean.class);
                        if (infoBean.getCode() == 0) {
                            List<DriverRelevanceOrderInfoBean.DataBean.InfoBean> infos = infoBean.getData().getInfo();
                            // A new dialog is built and shown for every successful tap, holding
                            // the info list exactly as parsed.
                            DriverOrderListDialog orderListDialog = new DriverOrderListDialog(context, infos);
                            orderListDialog.show();
                        } else {
                            showToast(infoBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("数据加载失败");
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(context, VolleyErrorHelper.getMessage(error, context), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
