package post.cn.zoomshare.net;

import android.content.Context;
import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Sets the TLS socket factory that HTTPS connections use by default: TLS with the system's trusted
 * certificate authorities. Plain HTTP is not affected.
 */
public class CustomTrust {

    public static void initSSLSocketFactory(Context context) {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (GeneralSecurityException e) {
            Log.e("CustomTrust", "TLS set-up failed, the platform default stays", e);
        }
    }
}
