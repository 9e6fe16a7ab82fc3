package com.taobao.tixel.magicwand.business.settings.ssl;

import androidx.annotation.Nullable;

import javax.net.ssl.HttpsURLConnection;

/**
 * Whether this device passed the pinned-certificate check, which unlocks the developer
 * settings for the rest of the process.
 */
public class SslState {

    /** Set only by VerifiedCallback, under this class's lock. */
    static boolean verified = false;

    public interface SslCallback {
        void onVerified(boolean verified, @Nullable HttpsURLConnection connection);
    }

    public static boolean isDevelopEnabled() {
        synchronized (SslState.class) {
            return verified;
        }
    }
}
