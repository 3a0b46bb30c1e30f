// Stand-in for Baidu TTS's AuthInfo: the outcome of an engine licence check.
package com.baidu.tts.auth;

public class AuthInfo {
    private final TtsError error;

    public AuthInfo(TtsError error) {
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public TtsError getTtsError() {
        return error;
    }

    public static class TtsError {
        private final String detail;

        public TtsError(String detail) {
            this.detail = detail;
        }

        public String getDetailMessage() {
            return detail;
        }
    }
}
