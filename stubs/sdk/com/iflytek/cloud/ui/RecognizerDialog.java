// Stand-in for iFlytek's dictation dialog. There is no recognition: showing it starts a session
// that answers the listener's onError (on the main looper) with a non-zero SpeechError.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog {
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        SpeechRecognizer.reportInit(initListener);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
    }

    public void show() {
        final RecognizerDialogListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(new SpeechError(ErrorCode.ERROR_NO_RECOGNITION, "语音识别不可用"));
            }
        });
    }
}
