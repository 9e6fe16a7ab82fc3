/*
 * Hostname verifier that defers to the platform's default HttpsURLConnection verifier and returns
 * its verdict unchanged, printing a warning to standard output when the hostname does not match
 * the certificate.
 */
package com.tmall.wireless.disguiser.main;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        boolean matched = HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
        if (!matched) {
            System.out.println("WARNING: Hostname is not matched for cert.");
        }
        return matched;
    }
}
