/*
 * Keeps all of WarehouseSortingActivity's behaviour and changes only the layout resource and the
 * title shown.
 */
package post.cn.zoomshare.warehouse;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * PDA入库分拣：同入库分拣，单号由 PDA 识读头以广播送达
 */
public class PDAWarehouseSortingActivity extends WarehouseSortingActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_pda_warehouse_sorting;
    }

    @Override
    protected String titleText() {
        return "PDA入库分拣";
    }
}
