package post.cn.zoomshare.warehouse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.nlscan.android.scan.ScanManager;
import com.nlscan.android.scan.ScanSettings;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * PDA入库分拣：同入库分拣，单号由 PDA 识读头以广播送达
 */
public class PDAWarehouseSortingActivity extends WarehouseSortingActivity {
    private ScanManager mScanMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScanMgr = ScanManager.getInstance();
        if (mScanMgr != null && mScanMgr.getScanSettings() != null) {
            mScanMgr.setOutpuMode(ScanSettings.Global.VALUE_OUT_PUT_MODE_BROADCAST);
        } else {
            Toast.makeText(this, "获取识读头配置失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_pda_warehouse_sorting;
    }

    @Override
    protected String titleText() {
        return "PDA入库分拣";
    }

    private BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.android.action.SEND_SCAN_RESULT".equals(intent.getAction())) {
                try {
                    byte[] one = intent.getByteArrayExtra("scan_result_one_bytes");
                    byte[] two = intent.getByteArrayExtra("scan_result_two_bytes");
                    handleDecode((one == null ? "" : new String(one, "GBK")) + (two == null ? "" : new String(two, "GBK")));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "扫码失败请重新扫码", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mResultReceiver, new IntentFilter("com.android.action.SEND_SCAN_RESULT"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(mResultReceiver);
        } catch (Exception e) {
        }
    }
}
