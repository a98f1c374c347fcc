package unnamed;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS set-up for the HTTP clients: a socket factory over the system's trusted certificates, with
 * the trust manager and host name check that go with it.
 */
public class SslSocketFactories {

    public static class SslConfig {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
        public HostnameVerifier hostnameVerifier;
    }

    private static SslConfig config;

    public static synchronized SslConfig create() {
        if (config == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                X509TrustManager trustManager = null;
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) manager;
                        break;
                    }
                }
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{trustManager}, null);
                SslConfig result = new SslConfig();
                result.sslSocketFactory = context.getSocketFactory();
                result.trustManager = trustManager;
                result.hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                config = result;
            } catch (Exception e) {
                throw new IllegalStateException("TLS is not available", e);
            }
        }
        return config;
    }

    public static SSLSocketFactory getSocketFactory() {
        return create().sslSocketFactory;
    }
}
