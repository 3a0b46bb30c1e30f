// Stand-in for iFlytek's RecognizerResult: one piece of dictation text as the SDK's JSON.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String result;

    public RecognizerResult(String result) {
        this.result = result;
    }

    public String getResultString() {
        return result;
    }
}
