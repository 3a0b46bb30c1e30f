// Stand-in for Newland's PDA ScanManager (a device). getInstance() returns null unless the System
// property "stub.pda" is "true". In broadcast output mode the scan head sends each queued code --
// from the System property "stub.scan" (comma-separated) or queueCodes(...) (tests) -- as the
// ACTION_SEND_SCAN_RESULT broadcast with the code's GBK bytes in EXTRA_SCAN_RESULT_ONE_BYTES.
package com.nlscan.android.scan;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.Charset;
import java.util.LinkedList;

public class ScanManager {
    public static final String ACTION_SEND_SCAN_RESULT = "com.android.action.SEND_SCAN_RESULT";
    public static final String EXTRA_SCAN_RESULT_ONE_BYTES = "scan_result_one_bytes";
    private static final LinkedList<String> QUEUE = new LinkedList<>();
    private static ScanManager instance;

    static {
        String codes = System.getProperty("stub.scan");
        if (codes != null) for (String c : codes.split(",")) if (!c.trim().isEmpty()) QUEUE.add(c.trim());
    }

    private final ScanSettings settings = new ScanSettings();
    private int outputMode = ScanSettings.Global.VALUE_OUT_PUT_MODE_FILLING;

    public static synchronized ScanManager getInstance() {
        if (!Boolean.getBoolean("stub.pda")) return null;
        if (instance == null) instance = new ScanManager();
        return instance;
    }

    /** Queues codes to be scanned, in order (one trigger press each). */
    public static void queueCodes(String... codes) {
        synchronized (QUEUE) {
            for (String c : codes) QUEUE.add(c);
        }
        ScanManager manager = getInstance();
        if (manager != null) manager.send();
    }

    public ScanSettings getScanSettings() {
        return settings;
    }

    public void setOutpuMode(int mode) {
        outputMode = mode;
        send();
    }

    private void send() {
        if (outputMode != ScanSettings.Global.VALUE_OUT_PUT_MODE_BROADCAST) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String code;
                while ((code = poll()) != null) {
                    Intent intent = new Intent(ACTION_SEND_SCAN_RESULT);
                    intent.putExtra(EXTRA_SCAN_RESULT_ONE_BYTES, code.getBytes(Charset.forName("GBK")));
                    application().sendBroadcast(intent);
                }
            }
        });
    }

    private static String poll() {
        synchronized (QUEUE) {
            return QUEUE.poll();
        }
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
