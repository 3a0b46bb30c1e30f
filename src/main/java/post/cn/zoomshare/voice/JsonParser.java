package post.cn.zoomshare.voice;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the JSON results of the iFlytek speech recogniser.
 */
public class JsonParser {

    /** The dictated text: the first candidate word of every segment in "ws", joined. */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /** A field of the translation result ("src" the spoken text, "dst" its translation); "" when absent. */
    public static String parseTransResult(String json, String key) {
        try {
            return new JSONObject(json).getJSONObject("trans_result").optString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
