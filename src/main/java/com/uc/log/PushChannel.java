/*
 * Base for a push provider: holds a name plus an app key and secret set through chainable setters.
 * Subclasses start registration in init.
 */
package com.uc.log;

import android.app.Application;

public abstract class PushChannel {

    public static String appKeyName = "app_key";
    public static String appSecretName = "app_secret";

    private final String mName;
    protected String mAppKey;
    protected String mAppSecret;

    public PushChannel(String name) {
        this.mName = name;
    }

    public PushChannel setAppKey(String appKey) {
        this.mAppKey = appKey;
        return this;
    }

    public PushChannel setAppSecret(String appSecret) {
        this.mAppSecret = appSecret;
        return this;
    }

    /**
     * The boolean's meaning is left to each subclass; the OPPO channel treats it as forcing the
     * stored enable state.
     */
    public abstract void init(Application application, boolean execute);
}
