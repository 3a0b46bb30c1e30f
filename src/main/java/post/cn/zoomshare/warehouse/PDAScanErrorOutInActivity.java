/*
 * Keeps all behaviour of ScanErrorOutInActivity and changes only the layout and the title for the
 * PDA screen.
 */
package post.cn.zoomshare.warehouse;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * PDA异常出入库：同异常出入库，单号由 PDA 识读头以广播送达
 */
public class PDAScanErrorOutInActivity extends ScanErrorOutInActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_pda_scan_reject_out_in;
    }

    @Override
    protected String titleText() {
        return "PDA异常出入库";
    }
}
