// Stand-in for BGA QRCode's QRCodeView (camera scanner view). There is no camera: while spotting,
// it hands each queued code to the delegate as scanned (onScanQRCodeSuccess, on the main looper),
// one code per startSpot. Codes come from the System property "stub.scan" (comma-separated) and
// from queueCodes(...) (tests). When photo taking is armed (setNeedTakeBitmap + startTakePhone),
// the frame of each scanned code -- or, after setInputYdh(true), the next frame -- is made into
// recogBitmap through the project's ProcessBitmapTask and reported to the ScanBitmapHandler.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class QRCodeView extends RelativeLayout {
    private static final int FRAME_W = 640, FRAME_H = 480;
    private static final LinkedList<String> QUEUE = new LinkedList<>();
    private static final Set<QRCodeView> LIVE = Collections.newSetFromMap(new WeakHashMap<QRCodeView, Boolean>());

    static {
        String codes = System.getProperty("stub.scan");
        if (codes != null) for (String c : codes.split(",")) if (!c.trim().isEmpty()) QUEUE.add(c.trim());
    }

    public Bitmap recogBitmap;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private ScanBitmapHandler bitmapHandler;
    private boolean previewing, spotting;
    private boolean needTakeBitmap, takePhone, inputYdh, shotPending;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Queues codes the camera will "see", in order; live spotting views pick them up. */
    public static void queueCodes(String... codes) {
        synchronized (QUEUE) {
            Collections.addAll(QUEUE, codes);
        }
        List<QRCodeView> views;
        synchronized (LIVE) {
            views = new ArrayList<>(LIVE);
        }
        for (QRCodeView v : views) v.nextFrame();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void setType(BarcodeType barcodeType, Map<DecodeHintType, Object> hints) {
    }

    public void changeToScanBarcodeStyle() {
    }

    public void hiddenScanRect() {
        scanBoxView.setVisibility(GONE);
    }

    public void startCamera() {
        previewing = true;
        synchronized (LIVE) {
            LIVE.add(this);
        }
    }

    public void stopCamera() {
        stopSpot();
        previewing = false;
        synchronized (LIVE) {
            LIVE.remove(this);
        }
    }

    public void startSpot() {
        startCamera();
        spotting = true;
        nextFrame();
    }

    public void startSpotAndShowRect() {
        scanBoxView.setVisibility(VISIBLE);
        startSpot();
    }

    public void stopSpot() {
        spotting = false;
    }

    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
        bitmapHandler = null;
    }

    public void setNeedTakeBitmap(boolean need) {
        needTakeBitmap = need;
    }

    public void setIsStartTakePhone(boolean start) {
        takePhone = start;
    }

    /** Marks the next capture as one for a number typed by hand: it takes a frame without a code. */
    public void setInputYdh(boolean input) {
        inputYdh = input;
        if (input) shotPending = true;
    }

    public void startTakePhone(boolean start, ScanBitmapHandler handler) {
        takePhone = start;
        bitmapHandler = handler;
        if (inputYdh) shotPending = true;
        nextFrame();
    }

    private void nextFrame() {
        main.post(new Runnable() {
            @Override
            public void run() {
                onFrame();
            }
        });
    }

    private void onFrame() {
        if (!previewing) return;
        if (shotPending && needTakeBitmap && takePhone) {
            shotPending = false;
            capture(null);
        }
        if (!spotting) return;
        String code;
        synchronized (QUEUE) {
            code = QUEUE.poll();
        }
        if (code == null) return;
        spotting = false;
        if (needTakeBitmap && takePhone) capture(code);
        if (delegate != null) delegate.onScanQRCodeSuccess(code);
    }

    /** Hands the preview frame (showing the code, if any) to the project's ProcessBitmapTask. */
    private void capture(String code) {
        ScanBitmapHandler handler = bitmapHandler;
        if (handler == null) return;
        if (handler.scanListener != null) handler.scanListener.handlerBitmapTask();
        new ProcessBitmapTask(frame(code), FRAME_W, FRAME_H, this, handler).run();
    }

    /** An NV21 preview frame: light grey, with the code drawn as a CODE 128 barcode. */
    private static byte[] frame(String code) {
        byte[] f = new byte[FRAME_W * FRAME_H * 3 / 2];
        Arrays.fill(f, 0, FRAME_W * FRAME_H, (byte) 220);
        Arrays.fill(f, FRAME_W * FRAME_H, f.length, (byte) 128);
        if (code == null) return f;
        try {
            BitMatrix m = new Code128Writer().encode(code, BarcodeFormat.CODE_128, FRAME_W - 40, FRAME_H / 3);
            for (int y = 0; y < Math.min(m.getHeight(), FRAME_H / 2); y++) {
                for (int x = 0; x < Math.min(m.getWidth(), FRAME_W - 20); x++) {
                    if (m.get(x, y)) f[(y + FRAME_H / 3) * FRAME_W + x + 20] = 16;
                }
            }
        } catch (IllegalArgumentException ignored) {
            // not encodable as CODE 128: the frame stays blank
        }
        return f;
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
