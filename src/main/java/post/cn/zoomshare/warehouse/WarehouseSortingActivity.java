/*
 * Camera-scan warehouse sorting on top of SortingActivity. Each scanned waybill that passes the
 * length and link checks becomes a ScanNumberBean row with err "0". If addRow accepts the row, it
 * is reported at once to the sorting-scan endpoint with the user id, the current postId and its
 * size. submit() posts every row not marked err "1" as one JSON batch. onSubmitted() then resets
 * the station and the list. The adapter sends delete and edit taps back to the inherited deleteRow
 * and editSize.
 */
package post.cn.zoomshare.warehouse;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.WarehouseSortingAdapter;
import post.cn.zoomshare.bean.RequsetSortingNumberBean;
import post.cn.zoomshare.bean.ScanNumberBean;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.SpUtils;

/**
 * 入库分拣（摄像头扫码）：扫到的运单直接入列表并上报分拣扫描，确认后按单号和规格入库分拣到所选驿站
 */
public class WarehouseSortingActivity extends SortingActivity {

    @Override
    protected String titleText() {
        return "入库分拣";
    }

    @Override
    protected BaseAdapter createAdapter() {
        WarehouseSortingAdapter sortingAdapter = new WarehouseSortingAdapter(getApplication(), OrderData);
        sortingAdapter.setOnItemDeleteClickListener(new WarehouseSortingAdapter.onItemActionListener() {
            @Override
            public void onDeleteClick(int i) {
                deleteRow(i);
            }

            @Override
            public void onEditClick(int i) {
                editSize(i);
            }

            @Override
            public void onItemSelect() {
            }
        });
        return sortingAdapter;
    }

    /** 单号 8 到 32 位且不是链接才入列表，随后上报分拣扫描（sortingScan） */
    @Override
    public void scanWaybill(String number, String size) {
        spot();
        // Both bounds are inclusive: a 7-character code is refused, while 8 and 32 pass and 33 is
        // refused. Any text containing "http" counts as a scanned link and gets its own tip
        // instead of the generic failure.
        if (number.length() < 8 || number.length() > 32 || number.contains("http")) {
            String tip = number.contains("http") ? "请扫描运单号条形码" : "入库失败";
            speak(tip);
            showToast(tip);
            return;
        }
        // The cap is checked after validation, so at 1000 rows the next valid scan only shows a
        // toast: nothing is spoken, added or sent.
        if (OrderData.size() >= 1000) {
            showToast("单次限制分拣1000运单");
            return;
        }
        ScanNumberBean row = new ScanNumberBean();
        row.setNumbers(number);
        row.setSize(size);
        row.setErr("0");
        // The server report happens only when addRow returns true, so a refused row produces no
        // sortingScan call.
        if (addRow(row)) {
            Map<String, String> params = BaseApplication.gatService().sortingScanVerification(SpUtils.getString(getApplication(), "userId", ""), number, postId, size);
            send(IPAPI.SORTINGSCAN, "sortingscan", params);
        }
    }

    /** 确认入库分拣（addWarehouseSortingUpgrade），提交单号和规格 */
    @Override
    public void submit() {
        List<RequsetSortingNumberBean> rows = new ArrayList<>();
        for (ScanNumberBean row : OrderData) {
            // Rows marked "1" are left out, and the count sent is rows.size(), so it matches the
            // JSON list rather than OrderData: 5 rows with 2 marked "1" send a count of 3.
            if (!"1".equals(row.getErr())) {
                RequsetSortingNumberBean bean = new RequsetSortingNumberBean();
                bean.setNumbers(row.getNumbers());
                bean.setSpecsName(row.getSize());
                rows.add(bean);
            }
        }
        submit(IPAPI.ADDWAREHOUSESORTINGUPGRADE, "addwarehousesortingupgrade", BaseApplication.gatService().addWarehouseSortingNew(SpUtils.getString(getApplication(), "userId", ""),
                BaseApplication.mGson.toJson(rows), postId, rows.size() + "", "APP", DateUtil.getStringForHHMISS(new Date()), sortingModel + ""));
    }

    /** 成功后清空驿站和列表，下一次扫码重新识别驿站 */
    @Override
    protected void onSubmitted() {
        clearPost();
        OrderData.clear();
        adapter.notifyDataSetChanged();
    }
}
