/*
 * Drives the scan loop from the main thread. The constructor starts a thread with its own Looper
 * and waits until that thread has created the RecogHandler. It then posts restart_preview, which
 * asks the preview for one frame addressed to RecogHandler as recog_start. Failures re-post
 * restart_preview; successes go to the listener without requesting another frame.
 */
package com.brivovan.phonenumer.handler;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivovan.engine.RecogResult;
import com.brivovan.phonenumer.R;
import com.brivovan.phonenumer.camera.CameraPreview;
import com.brivovan.phonenumer.general.CGlobal;

import java.util.concurrent.CountDownLatch;

/**
 * Runs the scanner screen's recognition loop on the main thread: sends preview frames to the
 * RecogHandler on its own thread, passes its results to the RecogListener, asks for the next frame
 * after a failure, and keeps the camera focusing.
 */
public final class ScanHandler extends Handler {
    private static final long FOCUS_INTERVAL_MS = 2000L;
    private final RecogListener listener;
    private final CameraPreview preview;
    private final Thread recogThread;
    private RecogHandler recogHandler;

    public ScanHandler(final RecogListener listener, CameraPreview preview) {
        super(Looper.getMainLooper());
        this.listener = listener;
        this.preview = preview;
        // countDown after recogHandler is assigned, paired with await below, makes the assignment
        // visible to the main thread before the first frame request uses it.
        final CountDownLatch ready = new CountDownLatch(1);
        recogThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                recogHandler = new RecogHandler(listener);
                ready.countDown();
                Looper.loop();
            }
        }, "recog");
        recogThread.start();
        try {
            ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        sendEmptyMessage(R.id.restart_preview);
    }

    @Override
    public void handleMessage(Message message) {
        int what = message.what;
        if (what == R.id.auto_focus) {
            preview.autoCameraFocuse();
            // Self-rescheduling: each auto_focus message posts the next one 2 s later until
            // quitSynchronously clears the queue.
            sendEmptyMessageDelayed(R.id.auto_focus, FOCUS_INTERVAL_MS);
        } else if (what == R.id.restart_preview) {
            // When the listener is unavailable no frame is requested, and the loop idles until
            // another restart_preview arrives.
            if (listener.isAvailable()) {
                preview.requestPreviewFrame(recogHandler, R.id.recog_start);
            }
        } else if (what == R.id.recog_succeeded) {
            listener.returnRecogedData((RecogResult) message.obj, bitmap(message));
        } else if (what == R.id.recog_succeeded_phone) {
            listener.returnRecogedData_phone((RecogResult) message.obj, bitmap(message));
        } else if (what == R.id.recog_failed) {
            listener.recogedFailed();
            sendEmptyMessage(R.id.restart_preview);
        }
    }

    /**
     * Success messages carry the result in obj and the bitmap in their data Bundle under
     * CGlobal.PHONENUMBER_BITMAP.
     */
    private static Bitmap bitmap(Message message) {
        return message.getData().getParcelable(CGlobal.PHONENUMBER_BITMAP);
    }

    /** Ends the recognition thread and drops pending messages. */
    public void quitSynchronously() {
        Message.obtain(recogHandler, R.id.quit).sendToTarget();
        try {
            // Waits at most 500 ms for the recognition thread; the null token then removes every
            // pending message and callback of this handler, ending the focus loop.
            recogThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeCallbacksAndMessages(null);
    }
}
