// Stand-in for iFlytek's SpeechRecognizer: ignores its parameters, as there is no recognition engine.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        reportInit(listener);
        return new SpeechRecognizer();
    }

    /** Tells the listener, on the main looper, that the SDK object was created. */
    public static void reportInit(final InitListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInit(ErrorCode.SUCCESS);
            }
        });
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public void cancel() {
    }

    public void destroy() {
    }
}
