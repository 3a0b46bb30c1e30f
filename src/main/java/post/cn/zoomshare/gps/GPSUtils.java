/*
 * Wraps one high-accuracy AMap location client per instance, created lazily and reporting to this
 * object. Every callback first records the current GPS status. Then, only for an error-free fix,
 * it stores latitude, longitude and address as strings. Turning on background locating puts this
 * instance's client into a static field shared by all instances, and started() falls back to that
 * field.
 */
package post.cn.zoomshare.gps;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Keeps the device position up to date through the AMap location client. Each fix is stored as
 * "gps_latitude", "gps_longitude" and "gps_addrstr", which the screens read; "GPSStatus" holds why
 * GPS may be weak (0 fine, 1 no GPS provider, 2 GPS off, 4 no location permission). An instance that
 * started no client of its own stops the one kept locating in the background.
 */
public class GPSUtils implements AMapLocationListener {
    private static final int NOTIFICATION_ID = 2001;
    private static final String CHANNEL_ID = "gps_location";
    private final Context context;
    /**
     * Static, so it outlives the instance that set it; it is replaced only by the next
     * enableBackgroundLocation call on any instance.
     */
    private static AMapLocationClient background;
    private AMapLocationClient client;

    public GPSUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    private AMapLocationClient client() {
        if (client == null) {
            client = new AMapLocationClient(context);
            client.setLocationOption(new AMapLocationClientOption()
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy));
            client.setLocationListener(this);
        }
        return client;
    }

    public void start() {
        client().startLocation();
    }

    /**
     * With neither an own client nor a background client, nothing happens.
     */
    public void stop() {
        if (started() != null) {
            started().stopLocation();
        }
    }

    private AMapLocationClient started() {
        return client != null ? client : background;
    }

    /** Keeps locating while the app is in the background, with a notification showing it. */
    public void enableBackgroundLocation() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0 and later refuse a notification whose channel does not exist, so the channel
        // is created first. On older versions the channel id is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm != null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "定位", NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("正在后台定位")
                .build();
        // Creates this instance's client if needed and publishes it as the shared background
        // client before switching its background mode on.
        background = client();
        background.enableBackgroundLocation(NOTIFICATION_ID, notification);
    }

    public void disableBackgroundLocation() {
        if (started() != null) {
            started().disableBackgroundLocation(true);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Written before the error check, so GPSStatus is refreshed even when the fix failed and
        // the stored position stays unchanged.
        SpUtils.setInt(context, "GPSStatus", gpsStatus());
        if (location == null || location.getErrorCode() != 0) {
            return;
        }
        SpUtils.setString(context, "gps_latitude", String.valueOf(location.getLatitude()));
        SpUtils.setString(context, "gps_longitude", String.valueOf(location.getLongitude()));
        SpUtils.setString(context, "gps_addrstr", location.getAddress());
    }

    private int gpsStatus() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The checks run in this order and the first failing one decides: with GPS switched off
        // and permission missing, the result is 2, not 4.
        if (lm == null || !lm.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            return 1;
        }
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return 2;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return 4;
        }
        return 0;
    }
}
