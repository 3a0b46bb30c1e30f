/*
 * Owns the scanner's camera from opening to release and serves single preview frames.
 * surfaceCreated attaches the surface, and surfaceChanged picks a preview size, starts the preview
 * and publishes the rectangles. surfaceDestroyed or a display failure calls stop, which releases
 * the camera and nulls mCamera, so later calls return early. A frame request stores a handler that
 * onPreviewFrame consumes, so each request yields at most one frame.
 */
package com.brivovan.phonenumer.camera;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brivovan.phonenumer.general.CGlobal;

import java.io.IOException;

/**
 * Camera preview of the scanner screen. The camera is opened here (a RuntimeException when it
 * cannot be); the preview starts once the surface exists. When the sizes are known it publishes
 * the preview rectangle (CGlobal.g_rectPreview, view coordinates) and the recognition crop
 * (CGlobal.g_rectCrop, a band across the middle in the upright frame's coordinates). Frames are
 * handed out one at a time through requestPreviewFrame.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CameraPreview";
    /**
     * Cap on preview pixels (1920 × 1080 = 2,073,600); larger supported sizes are never chosen.
     */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    public enum LayoutMode {
        NoBlank
    }

    public Camera mCamera;
    private Camera.Size mPreviewSize;
    private boolean mPreviewing;
    /**
     * Pending frame target: non-null means one frame is owed, and onPreviewFrame clears it before
     * sending.
     */
    private Handler mFrameHandler;
    private int mFrameMessage;

    public CameraPreview(Activity activity, int cameraId, LayoutMode mode) {
        super(activity);
        mCamera = Camera.open(cameraId);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mCamera != null) {
                mCamera.setPreviewDisplay(holder);
            }
        } catch (IOException e) {
            Log.e(TAG, "preview display failed", e);
            stop();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null) {
            return;
        }
        if (mPreviewing) {
            mCamera.stopPreview();
            mPreviewing = false;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size best = null;
        // Takes the largest supported size within the cap: of 2560x1440, 1920x1080 and 1280x720 it
        // picks 1920x1080; if none fits, the camera's current size stays.
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            int pixels = size.width * size.height;
            if (pixels <= MAX_PREVIEW_PIXELS && (best == null || pixels > best.width * best.height)) {
                best = size;
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            mCamera.setParameters(parameters);
        }
        // Read back from the camera so mPreviewSize is the size actually in use, even when no size
        // was set.
        mPreviewSize = mCamera.getParameters().getPreviewSize();
        mCamera.setDisplayOrientation(90);
        mCamera.startPreview();
        mPreviewing = true;
        publishRects(width, height);
        // A request made while the preview was stopped was only stored; it is armed here now that
        // frames flow.
        if (mFrameHandler != null) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    private void publishRects(int viewWidth, int viewHeight) {
        CGlobal.g_rectPreview = new Rect(0, 0, viewWidth, viewHeight);
        // With the 90° display rotation the upright frame swaps width and height. For a 1920x1080
        // preview: upright 1080 wide and 1920 tall, margin 54, band 432, top 744, crop (54, 744,
        // 1026, 1176).
        int uprightWidth = mPreviewSize.height;
        int uprightHeight = mPreviewSize.width;
        int margin = uprightWidth / 20;
        int band = uprightWidth * 2 / 5;
        int top = (uprightHeight - band) / 2;
        CGlobal.g_rectCrop = new Rect(margin, top, uprightWidth - margin, top + band);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stop();
    }

    /** The next preview frame goes to handler as message what: obj the NV21 bytes, arg1 x arg2 the frame size. */
    public void requestPreviewFrame(Handler handler, int what) {
        mFrameHandler = handler;
        mFrameMessage = what;
        if (mCamera != null && mPreviewing) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Handler handler = mFrameHandler;
        // Cleared first so one request produces one message.
        mFrameHandler = null;
        if (handler != null && mPreviewSize != null) {
            handler.obtainMessage(mFrameMessage, mPreviewSize.width, mPreviewSize.height, data).sendToTarget();
        }
    }

    public Camera.Size getPreviewSize() {
        return mPreviewSize;
    }

    public void autoCameraFocuse() {
        if (mCamera == null || !mPreviewing) {
            return;
        }
        try {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // Stored in shared state for other code to read; a failed focus stores false.
                    CGlobal.g_bAutoFocused = success;
                }
            });
        } catch (RuntimeException e) {
            Log.w(TAG, "autofocus failed", e);
        }
    }

    public void cancelAutoFocus() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.cancelAutoFocus();
        } catch (RuntimeException e) {
            Log.w(TAG, "cancel autofocus failed", e);
        }
    }

    /** Stops the preview and releases the camera. */
    public void stop() {
        if (mCamera == null) {
            return;
        }
        // Clears the one-shot callback, stops the preview if running, then releases; clearing
        // mFrameHandler drops any pending request.
        mCamera.setOneShotPreviewCallback(null);
        if (mPreviewing) {
            mCamera.stopPreview();
            mPreviewing = false;
        }
        mCamera.release();
        mCamera = null;
        mFrameHandler = null;
    }
}
