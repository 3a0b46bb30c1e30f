/*
 * Thin wrappers over one private preferences file, "config". Each getter returns the stored value
 * or the given default. Each setter writes one key with apply(), which updates the values in
 * memory at once and saves them to disk in the background.
 */
package post.cn.zoomshare.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all kept in the one preferences file "config".
 */
public class SpUtils {
    private static final String NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * Reading a key stored with a different type, such as a string read through getInt, makes
     * SharedPreferences throw ClassCastException.
     */
    public static boolean getBooolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setBooolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }
}
