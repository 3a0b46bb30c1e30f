// Stand-in for iFlytek's SpeechUtility: the SDK's start-up, which the dictation stand-ins do not need.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
