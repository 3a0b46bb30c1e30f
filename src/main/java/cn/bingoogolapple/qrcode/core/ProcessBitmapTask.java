/*
 * Turns one NV21 camera frame into a Bitmap on whatever thread runs it, stores it in the view's
 * recogBitmap field, then posts SCAN_RETURN_BITMAP to a ScanBitmapHandler so the listener is told
 * on the handler's thread. The view is held weakly, and each run clears its data, view reference
 * and handler afterwards, so an instance does its work at most once.
 */
package cn.bingoogolapple.qrcode.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

/**
 * 相机视频参数的情况下 得到bitmap
 */
public class ProcessBitmapTask implements Runnable {
    /**
     * Held weakly so a queued task does not keep the view alive; if the view has been collected,
     * run skips the conversion.
     */
    private WeakReference<QRCodeView> mQRCodeViewRef;
    private Camera mCamera;
    ScanBitmapHandler handler;
    private Bitmap bitmap;
    private byte[] mData;
    private int width;
    private int height;

    public ProcessBitmapTask(byte[] data, Camera camera, QRCodeView qrCodeView) {
        mCamera = camera;
        mData = data;
        mQRCodeViewRef = new WeakReference<>(qrCodeView);
    }

    public ProcessBitmapTask(byte[] data, Camera camera, QRCodeView qrCodeView, ScanBitmapHandler handler) {
        mCamera = camera;
        mData = data;
        mQRCodeViewRef = new WeakReference<>(qrCodeView);
        this.handler = handler;
    }

    public ProcessBitmapTask(byte[] data, int width, int height, QRCodeView qrCodeView, ScanBitmapHandler handler) {
        this.width = width;
        this.height = height;
        mData = data;
        mQRCodeViewRef = new WeakReference<>(qrCodeView);
        this.handler = handler;
    }

    @Override
    public void run() {
        // A second run finds mData null, because the finally block clears it, and does nothing.
        if (mData != null) {
            try {
                YuvImage yuv = new YuvImage(mData, ImageFormat.NV21, width, height, null);
                QRCodeView qrCodeView = mQRCodeViewRef.get();
                if (qrCodeView != null) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // The frame goes through a JPEG encode at quality 80 and back, since
                    // BitmapFactory cannot decode NV21 bytes directly.
                    yuv.compressToJpeg(new Rect(0, 0, width, height), 80, byteArrayOutputStream);
                    bitmap = BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size());
                    qrCodeView.recogBitmap = bitmap;
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = ScanBitmapHandler.SCAN_RETURN_BITMAP;
                        // Dropping any still-queued notice leaves at most one SCAN_RETURN_BITMAP
                        // pending, so the listener is not woken again for older frames.
                        if (handler.hasMessages(ScanBitmapHandler.SCAN_RETURN_BITMAP)) {
                            handler.removeMessages(ScanBitmapHandler.SCAN_RETURN_BITMAP);
                        }
                        handler.sendMessage(message);
                    }
                    byteArrayOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even after an exception, releasing the frame bytes and references.
                mQRCodeViewRef.clear();
                mData = null;
                bitmap = null;
                handler = null;
            }
        }
    }
}
