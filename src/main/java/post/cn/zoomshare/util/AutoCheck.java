/*
 * Checks the speech-synthesis setup and reports through a Handler. check clears the shared text
 * and appends one line for each empty key, for a missing INTERNET permission, and, in MIX mode,
 * for each unreadable offline model file. If none are found it appends a pass line. It then posts
 * what 100 with this object, and the receiver reads the text through obtainDebugMessage.
 */
package post.cn.zoomshare.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;

import java.io.File;

/**
 * 检查语音合成的配置（key、权限、离线资源），结果以 what=100、obj=本对象的消息交给调用方的 Handler
 */
public class AutoCheck {
    private static AutoCheck instance;
    private final Context context;
    private final StringBuilder debug = new StringBuilder();

    private AutoCheck(Context context) {
        this.context = context;
    }

    public static synchronized AutoCheck getInstance(Context context) {
        // Only the application context is kept, so the shared instance does not hold on to an
        // activity.
        if (instance == null) instance = new AutoCheck(context.getApplicationContext());
        return instance;
    }

    public void check(InitConfig config, Handler handler) {
        // The text is built under this lock, so obtainDebugMessage never returns a half-written
        // report. The message itself is sent after the lock is released.
        synchronized (this) {
            debug.setLength(0);
            require("appId", config.getAppId());
            require("appKey", config.getAppKey());
            require("secretKey", config.getSecretKey());
            if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                debug.append("缺少权限: ").append(Manifest.permission.INTERNET).append('\n');
            }
            if (config.getTtsMode() == TtsMode.MIX) {
                for (String key : new String[]{SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE}) {
                    // When there are no params, the path is null and is reported as unreadable.
                    String path = config.getParams() == null ? null : config.getParams().get(key);
                    if (path == null || !new File(path).canRead()) {
                        debug.append("离线资源不可读: ").append(key).append('=').append(path).append('\n');
                    }
                }
            }
            if (debug.length() == 0) debug.append("检查通过\n");
        }
        // The receiver reads the shared buffer, so a later check call replaces the text it will
        // see.
        handler.sendMessage(handler.obtainMessage(100, this));
    }

    private void require(String name, String value) {
        if (TextUtils.isEmpty(value)) debug.append(name).append(" 未设置\n");
    }

    public synchronized String obtainDebugMessage() {
        return debug.toString();
    }
}
