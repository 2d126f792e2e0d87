/*
 * Configures TLS on an OkHttp builder in one of two ways. It can read a stream of X.509
 * certificates, which become the only anchors of a new trust manager, or it can take a ready-made
 * X509TrustManager. Either way a TLS SSLContext is initialised with that trust manager, and its
 * socket factory is set on the builder. Security failures are rethrown as RuntimeException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

class SslUtils {

    static void applyCertificate(OkHttpClient.Builder builder, InputStream certificate) {
        X509TrustManager trustManager;
        SSLSocketFactory socketFactory;
        try {
            trustManager = SslUtils.createTrustManager(certificate, "KEYSTORE_PASSWORD");
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null random source leave both to the platform defaults.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            socketFactory = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                certificate.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        builder.sslSocketFactory(socketFactory, trustManager);
    }


    static void applyTrustManager(OkHttpClient.Builder builder, X509TrustManager trustManager) {
        SSLSocketFactory socketFactory;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // An empty key manager array means no client certificate is offered.
            sslContext.init(new KeyManager[0], new TrustManager[]{trustManager}, new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }

        builder.sslSocketFactory(socketFactory, trustManager);
    }

    private static X509TrustManager createTrustManager(InputStream in, String password) throws GeneralSecurityException {

        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        Collection<? extends Certificate> certificates = certificateFactory.generateCertificates(in);
        // An empty stream yields IllegalArgumentException, which applyCertificate does not wrap.
        if (certificates.isEmpty()) {
            throw new IllegalArgumentException("expected non-empty set of trusted certificates");
        }

        char[] passwordChars = password.toCharArray();
        KeyStore keyStore = createKeyStore(passwordChars);

        int index = 0;
        for (Certificate certificate : certificates) {
            // Each certificate is stored under its position as alias: 0, 1, 2 and so on.
            keyStore.setCertificateEntry(Integer.toString(index++), certificate);
        }

        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, passwordChars);
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // Exactly one X509TrustManager is expected from the factory; anything else is an
        // IllegalStateException.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }
        return (X509TrustManager) trustManagers[0];
    }

    private static KeyStore createKeyStore(char[] password)
            throws GeneralSecurityException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading from a null stream creates an empty keystore, so the IOException branch is
            // not expected to run.
            keyStore.load(null, password);
            return keyStore;
        } catch (IOException impossible) {
            throw new AssertionError(impossible);
        }
    }
}
