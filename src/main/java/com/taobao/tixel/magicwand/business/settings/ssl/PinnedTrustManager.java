package com.taobao.tixel.magicwand.business.settings.ssl;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.X509TrustManager;

/**
 * The server is trusted only if a certificate in its chain is signed by the pinned certificate and
 * both are within their validity periods.
 */
final class PinnedTrustManager implements X509TrustManager {
    final String pemCert;

    PinnedTrustManager(String pemCert) {
        this.pemCert = pemCert;
    }

    @Override
    public void checkClientTrusted(
            java.security.cert.X509Certificate[] chain,
            String authType) {
    }

    @Override
    public void checkServerTrusted(
            java.security.cert.X509Certificate[] chain,
            String authType) throws CertificateException {
        if (chain == null) {
            throw new CertificateException("null");
        }

        if (chain.length <= 0) {
            throw new CertificateException("empty");
        }

        final X509Certificate ca;
        try {
            ca = SslVerifier.loadCertificate(pemCert);
        } catch (UnsupportedEncodingException e) {
            throw new CertificateException(e);
        }

        if (ca == null) {
            throw new CertificateException("read cert fail");
        }

        final List<X509Certificate> badCertificates = new ArrayList<>();
        boolean verifyChain = false;

        // The loop stops at the first certificate whose signature verifies with the pinned key, or
        // fails once a certificate is not signed by the one after it in the chain. An
        // expired or not-yet-valid certificate, whether from the chain or the pinned one, throws
        // at once without trying the rest of the chain.
        X509Certificate prev = null;
        for (X509Certificate cert : chain) {
            if (prev != null) {
                try {
                    prev.verify(cert.getPublicKey());
                } catch (NoSuchAlgorithmException
                        | InvalidKeyException
                        | NoSuchProviderException
                        | SignatureException e) {
                    break;
                }
            }
            prev = cert;
            try {
                cert.verify(ca.getPublicKey());
                cert.checkValidity();
                ca.checkValidity();
                verifyChain = true;
                break;
            } catch (NoSuchAlgorithmException
                    | InvalidKeyException
                    | NoSuchProviderException
                    | SignatureException e) {
                // not signed by the pinned certificate, try the next one
            }
        }

        if (!verifyChain) {
            throw new CertificateException("certificate verify fail");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
