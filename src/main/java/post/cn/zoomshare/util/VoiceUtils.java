package post.cn.zoomshare.util;

/**
 * Held by HomeWarehouseActivity, which calls nothing on it; the screens speak through the Baidu TTS
 * synthesizer themselves.
 */
public class VoiceUtils {
}
