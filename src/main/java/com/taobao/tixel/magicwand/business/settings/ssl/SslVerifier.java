/*
 * Checks a URL over HTTPS against a pinned CA certificate given as PEM text and reports the result
 * through a callback. verify hands the work to ThreadUtils.execute, and the task runs
 * checkAndNotify. That opens a connection whose TLS context has PinnedTrustManager as its only
 * trust manager, keeps the default hostname check, and accepts only HTTP 200. Any throwable along
 * the way becomes onVerified(false, null); on success the callback receives the still-open
 * connection.
 */
package com.taobao.tixel.magicwand.business.settings.ssl;

import com.taobao.tixel.util.thread.ThreadUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

/**
 * Certificate pinning against a given CA certificate.
 */
public class SslVerifier {


    public static void verify(String url,
                              String caCert,
                              SslState.SslCallback callback) {
        runVerify(url, caCert, callback);
    }

    private static boolean verifyHostname(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    private static void runVerify(String url,
                                  String cert,
                                  SslState.SslCallback callback) {
        ThreadUtils.execute(() -> checkAndNotify(url, cert, callback));
    }

    private static HttpsURLConnection connect(String url,
                                              String caCert,
                                              SslState.SslCallback callback) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        final HttpsURLConnection connection = openVerifiedConnection(url, caCert);
        // getResponseCode connects implicitly, so handshake and pinning failures surface here as
        // exceptions; a non-200 reply is disconnected before the throw.
        final int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("!200");
        }
        return connection;
    }

    private static void checkAndNotify(String url,
                                       String caCert,
                                       SslState.SslCallback callback) {
        HttpsURLConnection connection;
        try {
            connection = connect(url, caCert, callback);
        } catch (Throwable ex) {
            callback.onVerified(false, null);
            return;
        }
        callback.onVerified(true, connection);
    }

    private static HttpsURLConnection openVerifiedConnection(String url, String caCert) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        final SSLContext sc = SSLContext.getInstance("TLS");
        // Null key managers and a null SecureRandom leave those parts at their defaults; only
        // trust is replaced.
        sc.init(null, trustManagers(caCert), null);
        final HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
        conn.setSSLSocketFactory(sc.getSocketFactory());
        // Hostname matching is delegated to the platform default verifier, so pinning replaces
        // chain trust without changing name checks.
        conn.setHostnameVerifier((hostname, session) -> verifyHostname(hostname, session));
        return conn;
    }

    private static TrustManager[] trustManagers(String caCert) {
        final TrustManager trustManagers[] = new TrustManager[]{
                new PinnedTrustManager(caCert)
        };
        return trustManagers;
    }

    static X509Certificate loadCertificate(String caCert) throws UnsupportedEncodingException, CertificateException {
        // The PEM text is encoded as UTF-8 bytes; CertificateFactory parses one X.509 certificate
        // from it and throws CertificateException if it cannot.
        final ByteArrayInputStream stream = new ByteArrayInputStream(caCert.getBytes("utf-8"));
        final CertificateFactory f = CertificateFactory.getInstance("X.509");
        final X509Certificate x509 = (X509Certificate) f.generateCertificate(stream);
        return x509;
    }
}
