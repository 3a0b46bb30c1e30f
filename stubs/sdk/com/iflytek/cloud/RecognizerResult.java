// Stand-in for iFlytek's RecognizerResult: one piece of dictation text as the SDK's JSON. The
// dictation stand-ins recognise nothing, so none is made.
package com.iflytek.cloud;

public class RecognizerResult {
    private String result;

    public String getResultString() {
        return result;
    }
}
