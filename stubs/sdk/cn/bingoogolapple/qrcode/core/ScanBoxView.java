// Stand-in for BGA QRCode's ScanBoxView: the scan frame over the camera preview; draws nothing.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.view.View;

public class ScanBoxView extends View {
    public ScanBoxView(Context context) {
        super(context);
    }

    public void setOnlyDecodeScanBoxArea(boolean only) {
    }
}
