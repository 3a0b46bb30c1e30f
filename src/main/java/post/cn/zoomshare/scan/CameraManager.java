package post.cn.zoomshare.scan;

import android.content.res.Resources;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The back camera for barcode scanning: opens it on a surface, runs the preview, and hands single
 * preview frames and focus results to a handler. Where there is no camera, openDriver fails with
 * an IOException or RuntimeException.
 */
public final class CameraManager {
    private static CameraManager cameraManager;
    private Camera camera;
    private Camera.Size previewSize;
    private Rect framingRect;
    private boolean previewing;

    public static synchronized CameraManager get() {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
            camera.setDisplayOrientation(90);
            previewSize = camera.getParameters().getPreviewSize();
        }
        camera.setPreviewDisplay(holder);
    }

    /** Stops the preview and frees the camera; the next openDriver opens it again. */
    public void closeDriver() {
        if (camera != null) {
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /** The next preview frame goes to handler as message what: obj the YUV bytes, arg1 x arg2 its size. */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (handler != null && previewSize != null) {
                        handler.obtainMessage(what, previewSize.width, previewSize.height, data).sendToTarget();
                    }
                }
            });
        }
    }

    /** When focusing ends, handler gets message what. */
    public void requestAutoFocus(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(what, 1500L);
                    }
                }
            });
        }
    }

    /** The scan box on the screen: a centred square of 5/8 of the screen width. */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            int size = dm.widthPixels * 5 / 8;
            int left = (dm.widthPixels - size) / 2;
            int top = (dm.heightPixels - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /**
     * The scan box part of a frame. The preview is turned by 90 degrees on the screen, so the box's
     * screen x runs along the frame's rows; the part is turned the same way, so that ZXing reads it
     * across the screen, along the scan line.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        Rect box = getFramingRect();
        int left = box.top * width / dm.heightPixels;
        int top = box.left * height / dm.widthPixels;
        int w = Math.min(box.height() * width / dm.heightPixels, width - left);
        int h = Math.min(box.width() * height / dm.widthPixels, height - top);
        byte[] turned = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                turned[x * h + h - 1 - y] = data[(top + y) * width + left + x];
            }
        }
        return new PlanarYUVLuminanceSource(turned, h, w, 0, 0, h, w, false);
    }
}
