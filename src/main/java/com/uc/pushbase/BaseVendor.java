/*
 * Abstract base for a push provider that stores a fixed provider name and the app id, key and
 * secret, leaving registration with the Application to subclasses.
 */
package com.uc.pushbase;

import android.app.Application;

public abstract class BaseVendor {
    public static String REGISTER_APP_KEY = "app_key";// AK
    public static String REGISTER_APP_SECRET = "app_secret";// SK

    protected String mAppId;// appid
    protected String mAppKey;// 推送平台申请的AppKey
    protected String mAppSecret;// 推送平台申请的AppSecret

    private final String mName;// 厂商名

    public BaseVendor(String pushName) {
        mName = pushName;
    }

    /**
     * Each setter returns this, so credentials can be chained before register is called.
     */
    public BaseVendor setAppKey(String appKey) {
        mAppKey = appKey;
        return this;
    }

    public BaseVendor setAppSecret(String appSecret) {
        mAppSecret = appSecret;
        return this;
    }

    public BaseVendor setAppId(String appId) {
        mAppId = appId;
        return this;
    }

    public abstract void register(Application app, boolean isPush);
}
