// Stand-in for BGA QRCode's ZBarView: the ZBar-backed scanner view; see QRCodeView for the
// camera stand-in's behaviour.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {
    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
