/*
 * Drives barcode scanning for ScanCodeWeightActivity on two threads. This handler runs on the
 * thread that creates it and steers the camera and focus, while a worker HandlerThread decodes
 * frames with a ZXing reader. Each preview frame goes to the worker, whose result comes back as a
 * success or failure message; a failure asks for one more frame, and a success stops the loop and
 * calls handleDecode. The scanning flag gates every re-request, so setting it false ends both the
 * frame loop and the focus loop.
 */
package post.cn.zoomshare.scan;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

import post.cn.zoomshare.warehouse.ScanCodeWeightActivity;

/**
 * Runs the barcode scan of ScanCodeWeightActivity: asks the camera for preview frames, decodes each
 * one with ZXing on a worker thread, and gives the first code read to the activity's handleDecode.
 * A frame without a code leads to the next frame.
 */
public final class ScanCodeWeightActivityHandler extends Handler {
    /**
     * AUTO_FOCUS and the two DECODE_ result codes are handled by this handler; DECODE is handled
     * only by the worker's handler.
     */
    private static final int AUTO_FOCUS = 1;
    private static final int DECODE = 2;
    private static final int DECODE_SUCCEEDED = 3;
    private static final int DECODE_FAILED = 4;

    private final ScanCodeWeightActivity activity;
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    /**
     * Used only on the decode thread, so its state is never touched by two threads.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean scanning;

    public ScanCodeWeightActivityHandler(ScanCodeWeightActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // With no format list, the reader tries its default set of formats.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        // The preview must run before restartPreviewAndDecode, because CameraManager ignores frame
        // and focus requests while it is not previewing.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(CameraManager.get().buildLuminanceSource(data, width, height)));
            result = reader.decodeWithState(bitmap);
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            // Clears the reader's state after every frame, whether or not a code was found.
            reader.reset();
        }
        if (result != null) {
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            // Posts back to this handler's thread, which asks for the next frame only while
            // scanning is still on.
            sendEmptyMessage(DECODE_FAILED);
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                if (scanning) {
                    // Focus repeats while scanning: CameraManager sends AUTO_FOCUS again 1.5 s
                    // after each focus attempt ends.
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                // Cleared before handleDecode, so this handler requests no further frame or focus.
                scanning = false;
                activity.handleDecode((Result) message.obj, null);
                break;
            case DECODE_FAILED:
                if (scanning) {
                    CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
        }
    }

    private void restartPreviewAndDecode() {
        if (!scanning) {
            scanning = true;
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }

    /** Stops scanning, ends the decode thread and drops pending messages. */
    public void quitSynchronously() {
        scanning = false;
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops any result or AUTO_FOCUS messages already queued, so none of them reaches the
        // activity after quitting.
        removeCallbacksAndMessages(null);
    }
}
