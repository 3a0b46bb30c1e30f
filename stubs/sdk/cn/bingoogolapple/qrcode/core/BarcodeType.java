// Stand-in for BGA QRCode's BarcodeType: which kinds of code the scanner looks for.
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    ONE_DIMENSION
}
