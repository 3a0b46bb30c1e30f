/*
 * Camera-scanning version of PDAScanCodePrintActivity. It swaps in a layout with a ZBarView, runs
 * the camera with the activity lifecycle, and passes each newly decoded barcode to getDetaiInfo.
 */
package post.cn.zoomshare.warehouse;

import android.os.Bundle;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * 扫码打印（摄像头扫码）：与 PDA扫码打印 相同，条码由摄像头识别后查询寄件信息
 */
public class ScanCodePrintActivity extends PDAScanCodePrintActivity implements QRCodeView.Delegate {
    private ZBarView mZBarView;
    /**
     * Last code looked up, kept so that repeated scans of it are skipped.
     */
    private String hasHandleCode = "";

    /** 在 PDA 页面布局上方加摄像头取景 */
    @Override
    public void setContentView(int layoutResID) {
        // Ignores the requested id, so whatever layout the parent asks for, this screen's camera
        // layout is used.
        super.setContentView(R.layout.activity_scan_code_print);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mZBarView = (ZBarView) findViewById(R.id.zbarview);
        mZBarView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        BaseScanListActivity.startBarcodeSpot(mZBarView);
    }

    @Override
    protected void onStop() {
        // Stops the camera once the screen is hidden; onStart starts it again.
        mZBarView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZBarView.onDestroy();
        super.onDestroy();
    }

    /** 同一条码连续扫到只查询一次 */
    @Override
    public void onScanQRCodeSuccess(String result) {
        // Restarts recognition first so the camera keeps scanning even when this code is skipped.
        mZBarView.startSpot();
        // Empty results are skipped, and only the last code is remembered: scanning A, B, A looks
        // up A twice.
        if (!result.equals("") && !hasHandleCode.equals(result)) {
            hasHandleCode = result;
            getDetaiInfo(result);
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
    }
}
