/*
 * Scan-flow callbacks; ScanBitmapHandler invokes scanReturnBitmap once a bitmap is ready.
 */
package cn.bingoogolapple.qrcode.core;

public interface ScanListener {
    void scanReturnBitmap();

    void handlerBitmapTask();
}
