/*
 * Static device and app helpers. The version getters share packageInfo, which turns a failed
 * lookup into null, so they give "" or 0 instead of throwing. The other methods read Build fields,
 * copy text to the clipboard, encode a bitmap as base64 JPEG, or test whether the camera can be
 * opened.
 */
package post.cn.zoomshare.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class AppUtils {

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 ask for the basic package fields only, which covers versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Puts the text on the clipboard; false when it could not be done.
     */
    public static boolean copy(Context context, String text) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The bitmap as base64 JPEG text, without line breaks.
     */
    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail, at the cost of the largest text.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // NO_WRAP keeps the result on one line, so it can go into a single form or JSON value.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Tries the camera: false when it cannot be opened (no permission, in use, or none).
     */
    public static boolean checkCameraPermissions() {
        Camera camera = null;
        try {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none, which counts as false.
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            // The camera is released in finally so this check never keeps it locked against the
            // app's own camera screens.
            if (camera != null) {
                camera.release();
            }
        }
    }
}
