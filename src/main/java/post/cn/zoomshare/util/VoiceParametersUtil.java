/*
 * Holds static settings for the text-to-speech client: app identifiers and secret, the synthesis
 * mode and the paths of model files.
 */
package post.cn.zoomshare.util;

import com.baidu.tts.client.TtsMode;

public class VoiceParametersUtil {
    public static String appId = "YOUR_APP_ID";

    public static String appKey = "YOUR_APP_KEY";

    public static String secretKey = "YOUR_SECRET_KEY";

    /**
     * ONLINE mode; the comments on the file names below describe them as used by the offline
     * engine.
     */
    public static TtsMode ttsMode = TtsMode.ONLINE;

    /**
     * Absolute path on shared storage; both file names below are built from it when the class
     * loads.
     */
    public static final String TEMP_DIR = "/sdcard/baiduTTS";

    // 文本模型文件名 （离线引擎使用）
    public static final String TEXT_FILENAME = TEMP_DIR + "/" + "bd_etts_text.dat";

    // 声学模型文件名，请确保该PATH下有这个文件
    public static final String MODEL_FILENAME = TEMP_DIR + "/" + "bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat";

}
