/*
 * Relays the SCAN_RETURN_BITMAP message to its ScanListener on the thread of the looper it was
 * built on; it ignores other message codes.
 */
package cn.bingoogolapple.qrcode.core;

import android.os.Handler;
import android.os.Message;

public class ScanBitmapHandler extends Handler {

    public static final int SCAN_RETURN_BITMAP = 1001;

    public ScanListener scanListener;

    public ScanBitmapHandler(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == SCAN_RETURN_BITMAP) {
            scanListener.scanReturnBitmap();
        }
    }


}
