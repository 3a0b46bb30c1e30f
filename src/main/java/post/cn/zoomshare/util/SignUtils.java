package post.cn.zoomshare.util;

import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters for the wallet endpoints (signType "RSA2"): the non-empty parameters
 * other than "sign", sorted by name and joined as "k1=v1&k2=v2", are hashed with SHA-256 and the hex
 * digest is encrypted with the server's front public key (RsaUtils), giving base64 text.
 */
public class SignUtils {

    public static String sign(Map<String, String> params, String publicKey) throws Exception {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(e.getKey()) || TextUtils.isEmpty(e.getValue())) {
                continue;
            }
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(e.getKey()).append('=').append(e.getValue());
        }
        return RsaUtils.encryptByPri(Sha256.getSHA256(content.toString()), publicKey);
    }
}
