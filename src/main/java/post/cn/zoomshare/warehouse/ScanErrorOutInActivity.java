/*
 * Collects waybill numbers of abnormal parcels and submits them together for stocking in or out.
 * Each decoded or typed number is checked by a POST to scanUrl(); on code "0", a row holding the
 * number and the id picked by idOf is added through addRow. submit() sends the ids of rows whose
 * err is not "1", as a JSON array under idsKey(), to submitUrl(), and clears the list on success.
 * Subclasses override scanUrl, submitUrl, idsKey and idOf together to reuse the flow with another
 * pair of endpoints.
 */
package post.cn.zoomshare.warehouse;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.ScanErrorOutInAdapter;
import post.cn.zoomshare.bean.ScanBillNoBean;
import post.cn.zoomshare.bean.ScanNumberBean;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 异常出入库（摄像头扫码）：每个单号经 unusualScan 校验，返回的 unusualId 一起由 unusualInOutStock 提交
 */
public class ScanErrorOutInActivity extends BaseScanListActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_scan_reject_out_in;
    }

    @Override
    protected String titleText() {
        return "异常出入库";
    }

    @Override
    protected String actionName() {
        return "出入库";
    }

    /**
     * Endpoint for checking each number; override it together with submitUrl, idsKey and idOf so
     * that the ids match the endpoint pair.
     */
    protected String scanUrl() {
        return IPAPI.UNUSUALSCAN;
    }

    protected String submitUrl() {
        return IPAPI.UNUSUALINOUTSTOCK;
    }

    /** 提交时 id 列表的参数名 */
    protected String idsKey() {
        return "unusualIds";
    }

    /**
     * Chooses which id from the scan reply is stored on the row and later submitted.
     */
    protected String idOf(ScanBillNoBean.DataBean data) {
        return data.getUnusualId();
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter reads OrderData directly, so rows added or removed elsewhere appear after
        // notifyDataSetChanged.
        ScanErrorOutInAdapter outInAdapter = new ScanErrorOutInAdapter(getApplication(), OrderData);
        outInAdapter.setOnItemDeleteClickListener(new ScanErrorOutInAdapter.onItemDeleteListener() {
            @Override
            public void onDeleteClick(View v, int i) {
                deleteRow(i);
            }
        });
        return outInAdapter;
    }

    /** 扫到的单号，相同单号连续扫到只处理一次 */
    @Override
    public void handleDecode(String code) {
        // An empty decode re-arms the scanner and stops without changing hasHandleCode.
        if (code.equals("")) {
            Toast.makeText(getApplication(), "扫描失败!", Toast.LENGTH_SHORT).show();
            spot();
            return;
        }
        // Formatting happens before the duplicate test, so the test and the request both use the
        // formatted form.
        if (StringUtils.inputJudgeCode(code)) {
            code = StringUtils.format(code);
        }
        // Only the most recent code is remembered: A, A skips the second A, but A, B, A sends A
        // twice.
        if (hasHandleCode.equals(code)) {
            spot();
            return;
        }
        hasHandleCode = code;
        scanWaibillNo(code);
    }

    @Override
    protected void onManualInput(String waybillNo, String weight) {
        // Typed numbers go straight to the check and bypass the hasHandleCode test.
        scanWaibillNo(waybillNo);
    }

    /** 扫描校验，成功后加入列表 */
    public void scanWaibillNo(final String numbers) {
        showLoadingDialog("正在加载....");
        Map<String, String> map = new HashMap<>();
        map.put("userId", SpUtils.getString(getApplication(), "userId", null));
        map.put("numbers", numbers);
        VolleyRequest.requestPost(getApplication(), scanUrl(), "scanWaibillNo", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                // Re-arms scanning as soon as any reply arrives, before the result is looked at.
                spot();
                try {
                    ScanBillNoBean bean = BaseApplication.mGson.fromJson(result, ScanBillNoBean.class);
                    if ("0".equals(bean.getCode())) {
                        ScanNumberBean row = new ScanNumberBean();
                        row.setNumbers(numbers);
                        row.setPname("");
                        // The id chosen by idOf is stored in the sendId field, and submit reads it
                        // back from there.
                        row.setSendId(idOf(bean.getData()));
                        // err "0" keeps the row eligible, since submit skips only rows marked "1".
                        row.setErr("0");
                        addRow(row);
                    } else {
                        showToast(bean.getMessage());
                        speak(bean.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clearing the remembered code lets the same number be scanned again after an
                    // unreadable reply.
                    hasHandleCode = "";
                    Toast.makeText(getApplication(), "扫描失败!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Also cleared on a network error, so retrying the same code is not treated as a
                // repeat.
                hasHandleCode = "";
                dismissLoadingDialog();
                spot();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 提交出入库，只提交 err 不为 "1" 的行 */
    @Override
    public void submit() {
        // An empty list still posts, and Gson then sends "[]".
        List<String> ids = new ArrayList<>();
        for (ScanNumberBean row : OrderData) {
            if (!"1".equals(row.getErr())) {
                ids.add(row.getSendId());
            }
        }
        showLoadingDialog("正在加载....");
        Map<String, String> map = new HashMap<>();
        map.put("userId", SpUtils.getString(getApplication(), "userId", null));
        // The ids go as one JSON array string, for example ["a1","b2"], under the parameter name
        // from idsKey.
        map.put(idsKey(), BaseApplication.mGson.toJson(ids));
        VolleyRequest.requestPost(getApplication(), submitUrl(), "togetherGotoDown", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                spot();
                try {
                    JSONObject object = new JSONObject(result);
                    // optString does not throw when code is missing. The list is cleared only on
                    // "0", while the message is shown and spoken for any code.
                    if ("0".equals(object.optString("code"))) {
                        OrderData.clear();
                        adapter.notifyDataSetChanged();
                    }
                    showToast(object.getString("message"));
                    speak(object.getString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                spot();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
