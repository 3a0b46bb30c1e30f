/*
 * Holds one TextToSpeech engine for the whole app, built from the application context so that no
 * screen is kept alive. init creates it once and sets Chinese when the engine reports success.
 * destroy shuts it down and clears the field, so init can build a new one.
 */
package post.cn.zoomshare.gps;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 导航语音播报控制（单例），用系统 TextToSpeech 播报
 */
public class AmapTTSController {
    private static AmapTTSController instance;
    private final Context context;
    private TextToSpeech tts;

    private AmapTTSController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AmapTTSController getInstance(Context context) {
        if (instance == null) {
            instance = new AmapTTSController(context);
        }
        return instance;
    }

    /**
     * 初始化语音引擎，已初始化时不重复创建
     */
    public void init() {
        if (tts == null) {
            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // The callback arrives later, so tts is checked again in case destroy cleared
                    // it in the meantime.
                    if (status == TextToSpeech.SUCCESS && tts != null) {
                        tts.setLanguage(Locale.CHINESE);
                    }
                }
            });
        }
    }

    public void stopSpeaking() {
        if (tts != null) {
            tts.stop();
        }
    }

    /**
     * 释放语音引擎，之后可再次 init
     */
    public void destroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }
}
