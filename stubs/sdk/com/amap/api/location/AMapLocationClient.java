// Stand-in for the AMap location SDK client, a device: it reports the position that the setting
// "stub.location" (System property "lat,lng[,address]") or setStubLocation gives; with none, an error fix.
package com.amap.api.location;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final int ERROR_NO_FIX = 4;
    private static String stubLocation;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = this::report;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    /** Sets the device position for tests; address may be null. */
    public static void setStubLocation(double latitude, double longitude, String address) {
        stubLocation = latitude + "," + longitude + (address == null ? "" : "," + address);
    }

    /** Drops the position set by setStubLocation, so the System property (or no fix) applies again. */
    public static void clearStubLocation() {
        stubLocation = null;
    }

    /** The device's current fix: the set position, or an AMapLocation whose error code is not 0. */
    public static AMapLocation getStubLocation() {
        String s = stubLocation != null ? stubLocation : System.getProperty("stub.location");
        if (s != null && !s.trim().isEmpty()) {
            String[] p = s.split(",", 3);
            try {
                return new AMapLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()), p.length > 2 ? p[2].trim() : "");
            } catch (RuntimeException ignored) {
            }
        }
        return new AMapLocation(ERROR_NO_FIX);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void enableBackgroundLocation(int notificationId, Notification notification) {
    }

    public void disableBackgroundLocation(boolean removeNotification) {
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report() {
        if (!started) return;
        if (option.onceLocation) started = false;
        else handler.postDelayed(report, option.interval);
        if (listener != null) listener.onLocationChanged(getStubLocation());
    }
}
