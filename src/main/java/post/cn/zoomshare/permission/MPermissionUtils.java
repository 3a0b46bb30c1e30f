/*
 * Runtime permission checks that keep one pending request in static fields.
 * requestPermissionsResult answers at once when every permission is held; otherwise it stores the
 * request code and listener and asks the system. The screen must pass its
 * onRequestPermissionsResult here, and that call gives the outcome to the stored listener once and
 * then clears it.
 */
package post.cn.zoomshare.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Runtime permissions: calls onPermissionGranted at once when all are held, otherwise asks for the
 * missing ones. The screens hand their permission results to onRequestPermissionsResult, which
 * answers the waiting listener.
 */
public class MPermissionUtils {
    /**
     * Stays -1 until a request is made, and is then matched against the code the system returns.
     */
    private static int mRequestCode = -1;
    private static OnPermissionListener mOnPermissionListener;

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        if (checkPermissions(activity, permissions)) {
            listener.onPermissionGranted();
            return;
        }
        // Only one request is pending at a time: a second call before the first is answered
        // replaces its code and listener, so the first listener never hears back.
        mRequestCode = requestCode;
        mOnPermissionListener = listener;
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Asks through the fragment's activity, whose onRequestPermissionsResult passes the result here. */
    public static void requestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, OnPermissionListener listener) {
        requestPermissionsResult(fragment.requireActivity(), requestCode, permissions, listener);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result for another request code, or for a request already answered, is ignored.
        if (mOnPermissionListener == null || requestCode != mRequestCode) {
            return;
        }
        OnPermissionListener listener = mOnPermissionListener;
        mOnPermissionListener = null;
        // An empty result array, as when the dialog is cancelled, counts as denied; otherwise
        // every entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }

    /**
     * An empty permissions array passes, so the listener is told at once that permission is
     * granted.
     */
    private static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}
