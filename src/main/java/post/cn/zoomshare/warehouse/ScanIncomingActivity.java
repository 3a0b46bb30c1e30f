/*
 * Builds a list of scanned or typed waybill numbers tagged with a courier name from et_kdgs, then
 * stocks them in one batch. SortingScanning filters each number by length and content, adds it
 * through addRow, and then sends a ptawaysVerification check for it. submit() passes the numbers
 * of rows not marked err "1" as a JSON array to insertptaways. fillFailedRow sets a row's name
 * from et_kdgs, and onSubmitted clears both the list and that name.
 */
package post.cn.zoomshare.warehouse;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.SortingAdapter;
import post.cn.zoomshare.bean.ScanNumberBean;
import post.cn.zoomshare.contacts.ContactsActivity;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 扫码入库（摄像头扫码），与 PDA扫码入库 做同样的事
 */
public class ScanIncomingActivity extends BaseScanListActivity {
    /**
     * Shows the chosen courier name; its text becomes the pname of new rows and is cleared after a
     * successful submit.
     */
    private TextView et_kdgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        et_kdgs = (TextView) findViewById(R.id.et_kdgs);
        et_kdgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 pairs with the check in onActivityResult.
                startActivityForResult(new Intent(getApplication(), ContactsActivity.class), 1);
            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_scan_incoming;
    }

    @Override
    protected String titleText() {
        return "扫码入库";
    }

    @Override
    protected String actionName() {
        return "入库";
    }

    @Override
    protected BaseAdapter createAdapter() {
        SortingAdapter sortingAdapter = new SortingAdapter(getApplication(), OrderData);
        sortingAdapter.setOnItemDeleteClickListener(new SortingAdapter.onItemDeleteListener() {
            @Override
            public void onDeleteClick(View v, int i) {
                deleteRow(i);
            }
        });
        return sortingAdapter;
    }

    /**
     * Empty, so calls to spot() do nothing on this screen; handleDecode restarts recognition
     * itself on every decode.
     */
    @Override
    protected void spot() {
    }

    @Override
    protected void onManualInput(String number, String pname) {
        // Typed numbers take the name currently shown in et_kdgs.
        SortingScanning(number, et_kdgs.getText().toString());
    }

    /** 校验单号并加入列表，随后发送入库校验 */
    public void SortingScanning(String numbers, String pname) {
        if (numbers.length() == 0) {
            showToast("运单识别失败！");
            return;
        }
        // Accepts 8 to 32 characters: a 7-character code is refused here, while a 12-character one
        // goes on.
        if (numbers.length() < 8 || numbers.length() > 32) {
            speak("入库失败");
            showToast("入库失败");
            return;
        }
        // Anything containing "http" is treated as not a waybill number.
        if (numbers.contains("http")) {
            speak("请扫描运单号条形码");
            showToast("请扫描运单号条形码");
            return;
        }
        ScanNumberBean row = new ScanNumberBean();
        row.setNumbers(numbers);
        row.setPname(pname);
        row.setErr("0");
        // If addRow returns false the flow stops here, and no check is sent for that number.
        if (!addRow(row)) {
            return;
        }
        Map<String, String> params = BaseApplication.gatService().ptawaysVerification(SpUtils.getString(getApplication(), "userId", null), numbers);
        // The check is sent only after the row is already in the list.
        send(IPAPI.PTAWAYSVERIFICATION, "ptawaysVerification", params);
    }

    /** 确认入库：提交 err 不为 "1" 的单号；失败时列表换成服务端返回的问题件 */
    @Override
    public void submit() {
        List<String> numbers = new ArrayList<>();
        for (ScanNumberBean row : OrderData) {
            if (!"1".equals(row.getErr())) {
                numbers.add(row.getNumbers());
            }
        }
        submit(IPAPI.INSERTPTAWAYSUPGRADE, "insertptaways", BaseApplication.gatService().insertptaways(SpUtils.getString(getApplication(), "userId", null), BaseApplication.mGson.toJson(numbers), "APP"));
    }

    @Override
    protected void fillFailedRow(ScanNumberBean row) {
        row.setPname(et_kdgs.getText().toString());
    }

    @Override
    protected void onSubmitted() {
        OrderData.clear();
        et_kdgs.setText("");
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is read, and that result must carry an expressName extra, or
        // toString() throws.
        if (requestCode == 1 && resultCode == 1) {
            et_kdgs.setText(data.getSerializableExtra("expressName").toString());
            et_kdgs.setTextColor(Color.parseColor("#333333"));
        }
    }

    /** 扫到的单号：含 ZX 的记为同城件；相同单号连续扫到只处理一次 */
    @Override
    public void handleDecode(String result) {
        mZBarView.startSpot();
        if (StringUtils.inputJudgeCode(result)) {
            result = StringUtils.format(result);
        }
        // Formatting and trimming come before the empty and duplicate tests, so both compare the
        // final form.
        result = result.trim();
        if (result.equals("") || hasHandleCode.equals(result)) {
            return;
        }
        hasHandleCode = result;
        // Numbers containing ZX or zx are tagged "同城" instead of the chosen courier name.
        SortingScanning(result, result.contains("ZX") || result.contains("zx") ? "同城" : et_kdgs.getText().toString());
    }
}
