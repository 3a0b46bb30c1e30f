/*
 * Runs the PDA error in/out flow against the reject endpoints. Scans are checked through
 * REJECTSCAN, submissions go to REJECTINOUTSTOCK under "rejectIds", and each row keeps the
 * rejectId from the scan reply.
 */
package post.cn.zoomshare.warehouse;

import post.cn.zoomshare.bean.ScanBillNoBean;
import post.cn.zoomshare.net.IPAPI;

/**
 * PDA拒收出入库：单号经 rejectScan 校验，返回的 rejectId 一起由 rejectInOutStock 提交
 */
public class PDAScanRejectOutInActivity extends PDAScanErrorOutInActivity {

    @Override
    protected String titleText() {
        return "PDA拒收出入库";
    }

    @Override
    protected String scanUrl() {
        return IPAPI.REJECTSCAN;
    }

    @Override
    protected String submitUrl() {
        return IPAPI.REJECTINOUTSTOCK;
    }

    @Override
    protected String idsKey() {
        return "rejectIds";
    }

    @Override
    protected String idOf(ScanBillNoBean.DataBean data) {
        return data.getRejectId();
    }
}
