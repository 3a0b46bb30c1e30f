// Stand-in for JPush's Logger: writes to the Android log.
package cn.jpush.android.helper;

import android.util.Log;

public class Logger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
