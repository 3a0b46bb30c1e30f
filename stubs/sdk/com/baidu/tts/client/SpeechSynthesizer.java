// Stand-in for Baidu TTS's SpeechSynthesizer: speaks nothing, keeps its settings and the last text
// it was asked to speak (getLastSpoken, for tests), and answers every call with success (0).
package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.auth.AuthInfo;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";

    private static SpeechSynthesizer instance;
    private static volatile String lastSpoken;
    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private String appId, apiKey, secretKey;
    private TtsMode mode;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) instance = new SpeechSynthesizer();
        return instance;
    }

    public static String getLastSpoken() {
        return lastSpoken;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public AuthInfo auth(TtsMode mode) {
        boolean keys = appId != null && apiKey != null && secretKey != null;
        return new AuthInfo(keys ? null : new AuthInfo.TtsError("appId, apiKey and secretKey must be set"));
    }

    public int initTts(TtsMode mode) {
        this.mode = mode;
        return 0;
    }

    public int speak(String text) {
        lastSpoken = text;
        return 0;
    }

    public int stop() {
        return 0;
    }

    public int release() {
        mode = null;
        context = null;
        return 0;
    }
}
