// Stand-in for Baidu OCR's LogUtil: writes to the Android log.
package com.baidu.ocr.sdk.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
