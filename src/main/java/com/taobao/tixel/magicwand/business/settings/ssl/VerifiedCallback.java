/*
 * Wraps another SslCallback so that a passed check sets SslState.verified before being forwarded;
 * both outcomes are forwarded while holding the SslState class lock.
 */
package com.taobao.tixel.magicwand.business.settings.ssl;

import androidx.annotation.Nullable;

import javax.net.ssl.HttpsURLConnection;

class VerifiedCallback implements SslState.SslCallback {
    final SslState.SslCallback delegate;

    VerifiedCallback(SslState.SslCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onVerified(boolean verified, @Nullable HttpsURLConnection connection) {
        // Holding the class lock serializes the flag write and the forward with any other code
        // that locks SslState.class.
        synchronized (SslState.class) {
            if (verified) {
                SslState.verified = true;
                delegate.onVerified(true, connection);
            } else {
                // a failure is reported as a failure, even if an earlier check has passed
                delegate.onVerified(false, connection);
            }
        }
    }
}
