/*
 * Same-city list for the pending (type "1") and stored (type "2") tabs, with selection, batch
 * actions and weight editing. Confirmed selections go to localGoTodown, and weight edits reprice
 * through getSendEstimatedPrice before updateSendInfo saves them. Both actions go through
 * postAction and end in onActionDone, which resets to page 1 and reloads. The same reload runs
 * when a MailReceiveEvent arrives on EventBus, registered in onCreate and unregistered in
 * onDestroy.
 */
package post.cn.zoomshare.warehouse;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.Map;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.MailLocalCityHasReceiveAdapter;
import post.cn.zoomshare.bean.MailLocalCityBean;
import post.cn.zoomshare.bean.MailReceiveEvent;
import post.cn.zoomshare.dialog.ModifyFreightWeightDialog;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 同城待入库（type "1"）/已入库（type "2"）列表：勾选后批量入库或出库，可改实际重量（按重量重新估价），也可扫码称重逐件处理
 */
public class MailLocalCityHasReceiveActivity extends MailLocalCityActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, so the list is already built when an event arrives.
        EventBus.getDefault().register(this);
        // 扫码称重：同城 mailType 为 "1"，待入库页做入库（orderType "1"），已入库页做出库
        initSelect("1", type);
    }

    @Override
    protected int layoutId() {
        // Swaps in the selectable layout instead of the plain list.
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
                final MailLocalCityBean.DataEntity.StoreSendListEntity item = list.get(id);
                // Shows the actual freight when showActualFreight is 1 and the cargo freight
                // otherwise. The weight passed below follows the same rule.
                final String freight = item.getShowActualFreight() == 1 ? item.getActualFreight() : item.getCargoFreight();
                // A one-element array lets the listener reach the dialog it is passed into.
                // shown[0] is set before show(), so onWeightChange finds it filled.
                final ModifyFreightWeightDialog[] shown = new ModifyFreightWeightDialog[1];
                shown[0] = new ModifyFreightWeightDialog(context, R.style.dialog, item.getShowActualWeight() == 1 ? item.getActualWeight() : item.getCargoWeight(), freight, new ModifyFreightWeightDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String weight, String price) {
                        // Only a confirm dismisses the dialog here and saves the weight and price.
                        if (confirm) {
                            dialog.dismiss();
                            updateSendInfo(item.getSendId(), weight, price);
                        }
                    }

                    @Override
                    public void onWeightChange(String weight) {
                        // Every weight change asks the server for a new price for this item.
                        getSendEstimatedPrice(item.getSendId(), weight, shown[0]);
                    }
                });
                shown[0].show();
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
        // ids arrives comma-joined from confirmSelected.
        localGoTodown(ids);
    }

    /** 批量入库（storeSendStatus "2"）或出库（"3"） */
    public void localGoTodown(String sendIds) {
        // Type "1" (pending) sends status "2" to put items in storage. Any other type, here "2",
        // sends "3" to send them out.
        Map<String, String> params = BaseApplication.gatService().localGoTodown(SpUtils.getString(getApplication(), "userId", null), sendIds, "1".equals(type) ? "2" : "3");
        postAction(IPAPI.LOCALGOTODOWN, "localGoTodown", params);
    }

    /** 按新重量重新估价，填入弹框的价格 */
    public void getSendEstimatedPrice(String sendId, String weight, final ModifyFreightWeightDialog dialog) {
        Map<String, String> params = BaseApplication.gatService().getSendEstimatedPrice(SpUtils.getString(getApplication(), "userId", null), sendId, weight);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSENDESTIMATEDPRICE, "getSendEstimatedPrice", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if ("0".equals(object.getString("code"))) {
                        // Only code "0" fills in the price and enables submit. Otherwise the
                        // server message is toasted and the dialog stays as it was.
                        dialog.setPrice(object.getJSONObject("data").getString("estimatedPrice"));
                        dialog.setSubmitClickable(true);
                    } else {
                        showToast(object.getString("message"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 修改实际重量和运费 */
    public void updateSendInfo(String sendId, String weight, String freight) {
        Map<String, String> params = BaseApplication.gatService().updateSendInfo(SpUtils.getString(getApplication(), "userId", null), sendId, weight, freight, "");
        // The remark field is sent empty. A success reloads the list through onActionDone.
        postAction(IPAPI.UPDATESENDINFO, "updateSendInfo", params);
    }

    @Override
    protected void onActionDone() {
        // Back to page 1 with the select-all label reset, since the reloaded rows start
        // unselected.
        page = 1;
        tv_all.setText("全选");
        getList();
    }

    /** 扫码称重页入库/出库成功后刷新 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MailReceiveEvent event) {
        // Runs on the main thread, so it can touch the views directly.
        onActionDone();
    }

    @Override
    protected void onDestroy() {
        // Unregistered here to match the register call in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
