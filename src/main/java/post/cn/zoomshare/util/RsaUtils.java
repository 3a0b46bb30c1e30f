/*
 * Turns Base64-encoded key strings into Java key objects and encrypts short text with an RSA
 * public key. encryptByPri checks the byte length, builds a PublicKey through getPublicKey,
 * encrypts with RSA/ECB/PKCS1Padding and returns the ciphertext as Base64 text.
 */
package post.cn.zoomshare.util;

import android.util.Base64;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    public static final String KEY_ALGORITHM = "RSA"; //加密算法
    public final static String RSA2 = "SHA256withRSA";
    public static final String KEY_ALGORITHM2 = "RSA/ECB/PKCS1Padding"; //加密算法


    public RsaUtils() {

    }

    //私钥String字符串转成PrivateKey类型数据
    private static PrivateKey getPrivateKey(String privateKeyStr) throws NoSuchAlgorithmException,
            InvalidKeySpecException, IOException {
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        // Expects Base64 of a PKCS#8 DER private key; other key encodings make generatePrivate
        // throw InvalidKeySpecException.
        byte[] buffer = Base64.decode(privateKeyStr, Base64.DEFAULT);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
        return keyFactory.generatePrivate(keySpec);
    }

    //公钥String字符串转成PublicKey类型数据
    public static PublicKey getPublicKey(String publicKeyStr) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        // Expects Base64 of an X.509 SubjectPublicKeyInfo DER key, the body of a PEM public key
        // without its header lines.
        byte[] buffer = Base64.decode(publicKeyStr.getBytes(), Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
        return keyFactory.generatePublic(keySpec);
    }

    public static String encryptByPri(String text, String carshipPublicKey) throws Exception {
        // Longer input is refused before any key is parsed.
        if (text != null && text.getBytes().length > 245) { //超过245字节，消息太长，不能加密
            throw new Exception("加密字符串超过限制");
        }
        // getBytes uses the platform default charset, UTF-8 on Android, so the length check counts
        // UTF-8 bytes.
        byte[] bytes =  text.getBytes();
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM2);
        cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(carshipPublicKey));
        // PKCS#1 v1.5 padding is randomized, so encrypting the same text twice gives different
        // output.
        byte[] encrypted = cipher.doFinal(bytes);
        byte[] encrypted2 = Base64.encode(encrypted, Base64.DEFAULT);
        // Base64.DEFAULT adds line breaks to the ciphertext text.
        return new String(encrypted2);//base64 字符串
    }

}
