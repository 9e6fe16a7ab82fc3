/*
 * Implements X509TrustManager by wrapping the platform's default X509 trust manager, which each
 * instance looks up once from a TrustManagerFactory. Both trust checks and the list of accepted
 * issuers are passed to that default manager. A rejected certificate comes back as an unchecked
 * IllegalArgumentException wrapping the CertificateException, not as CertificateException itself.
 */
package com.tmall.wireless.disguiser.fuzz;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllCertsManager implements X509TrustManager {

    /**
     * The field initializer runs during construction, so creating an instance throws
     * IllegalStateException when no default X509 manager can be found.
     */
    private final X509TrustManager defaultTrustManager = findDefaultTrustManager();

    private static X509TrustManager findDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initializing with a null KeyStore loads the platform's default trust store.
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) {
        // Delegate to the platform's default trust manager
        try {
            defaultTrustManager.checkClientTrusted(certs, authType);
        } catch (CertificateException e) {
            // The wrapped exception is unchecked, so a caller that catches only
            // CertificateException will not catch it.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) {
        // Delegate to the platform's default trust manager
        try {
            defaultTrustManager.checkServerTrusted(certs, authType);
        } catch (CertificateException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager.getAcceptedIssuers();
    }
}
