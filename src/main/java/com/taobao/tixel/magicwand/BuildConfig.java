package com.taobao.tixel.magicwand;

/**
 * Build settings of the app, as the Android build would generate them.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.taobao.tixel.magicwand";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    /** True only in builds made for automated monkey testing. */
    public static final boolean BUILD_MONKEY = false;
}
